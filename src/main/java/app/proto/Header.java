/*
 * Immutable protobuf message with one TimeSpan at tag 1, built through HeaderBuilder; timeSpan
 * stays null if setTimeSpan is never called.
 */
package app.proto;

import com.google.firebase.encoders.proto.Protobuf;

public final class Header {
  private final TimeSpan timeSpan;

  /**
   * The constructor is package-private, so code outside app.proto must use newBuilder.
   */
  Header(
      TimeSpan timeSpan) {
    this.timeSpan = timeSpan;
  }

  private static final Header DEFAULT = new HeaderBuilder().build();

  public static HeaderBuilder newBuilder() {
    return new HeaderBuilder();
  }

  @Protobuf(tag = 1)
  public TimeSpan getTimeSpan() {
    return timeSpan;
  }

  public static final class HeaderBuilder {
    private TimeSpan timeSpan;

    HeaderBuilder() {
      this.timeSpan = null;
    }

    public Header build() {
      return new Header(
          this.timeSpan);
    }

    public HeaderBuilder setTimeSpan(TimeSpan timeSpan) {
      this.timeSpan = timeSpan;
      return this;
    }
  }
}
