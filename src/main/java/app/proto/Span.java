/*
 * Immutable protobuf pair of long start and end values at tags 1 and 2, built through SpanBuilder.
 */
package app.proto;

import com.google.firebase.encoders.proto.Protobuf;

public final class Span {
  private final long start;
  private final long end;

  Span(
      long start,
      long end) {
    this.start = start;
    this.end = end;
  }

  private static final Span DEFAULT = new SpanBuilder().build();

  public static SpanBuilder newBuilder() {
    return new SpanBuilder();
  }

  /**
   * getEnd is declared first but carries tag 2, so the encoded field order follows the tags.
   */
  @Protobuf(tag = 2)
  public long getEnd() {
    return end;
  }

  @Protobuf(tag = 1)
  public long getStart() {
    return start;
  }

  public static final class SpanBuilder {
    private long start;
    private long end;

    SpanBuilder() {
      // Both values default to 0, and nothing relates them to each other, so end may be set below
      // start.
      this.start = 0L;
      this.end = 0L;
    }

    public Span build() {
      return new Span(
          this.start,
          this.end);
    }

    public SpanBuilder setEnd(long end) {
      this.end = end;
      return this;
    }

    public SpanBuilder setStart(long start) {
      this.start = start;
      return this;
    }
  }
}
