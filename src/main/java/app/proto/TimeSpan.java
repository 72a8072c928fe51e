/*
 * Immutable protobuf pair of long start and end values at tags 1 and 2. It is made through
 * TimeSpanBuilder and carried by Header as that message's only field.
 */
package app.proto;

import com.google.firebase.encoders.proto.Protobuf;

public final class TimeSpan {
  private final long start;
  private final long end;

  TimeSpan(
      long start,
      long end) {
    this.start = start;
    this.end = end;
  }

  private static final TimeSpan DEFAULT = new TimeSpanBuilder().build();

  public static TimeSpanBuilder newBuilder() {
    return new TimeSpanBuilder();
  }

  @Protobuf(tag = 1)
  public long getStart() {
    return start;
  }

  @Protobuf(tag = 2)
  public long getEnd() {
    return end;
  }

  public static final class TimeSpanBuilder {
    private long start;
    private long end;

    TimeSpanBuilder() {
      // Unset values stay 0, and build does not check the order of start and end, so a span built
      // with only setEnd(5) runs from 0 to 5.
      this.start = 0L;
      this.end = 0L;
    }

    public TimeSpan build() {
      return new TimeSpan(
          this.start,
          this.end);
    }

    public TimeSpanBuilder setStart(long start) {
      this.start = start;
      return this;
    }

    public TimeSpanBuilder setEnd(long end) {
      this.end = end;
      return this;
    }
  }
}
