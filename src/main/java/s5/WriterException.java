/*
 * Checked exception carrying an optional message or cause, so callers must catch or declare it.
 */
package s5;

public final class WriterException extends Exception {

  public WriterException() {}

  public WriterException(String message) {
    super(message);
  }

  public WriterException(Throwable cause) {
    super(cause);
  }

}
