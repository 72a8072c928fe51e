package s5;

/**
 * Checked exception, so callers must catch it or declare it.
 */
public final class b_2 extends Exception {

  public b_2() {}

  public b_2(String message) {
    super(message);
  }

  public b_2(Throwable cause) {
    super(cause);
  }

}
