/*
 * Immutable protobuf message holding a Span, a repeated Row list, a Header and a string label at
 * tags 1 to 4. MessageBuilder collects these, with addRow appending one Row per call. build wraps
 * the row list read-only, and toByteArray encodes the finished object with ProtoEncoderDoNotUse,
 * which reads the @Protobuf tags on the getters.
 */
package app.proto;

import com.google.firebase.encoders.proto.Protobuf;

import com.google.android.datatransport.runtime.ProtoEncoderDoNotUse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Message {
  private final Span span;
  private final List<Row> rows;
  private final Header header;
  private final String label;

  Message(
      Span span,
      List<Row> rows,
      Header header,
      String label) {
    this.span = span;
    this.rows = rows;
    this.header = header;
    this.label = label;
  }

  private static final Message DEFAULT = new MessageBuilder().build();

  public static MessageBuilder newBuilder() {
    return new MessageBuilder();
  }

  /**
   * Field numbers on the wire come from these tags, not from the order the getters are declared
   * in.
   */
  @Protobuf(tag = 4)
  public String getLabel() {
    return label;
  }

  @Protobuf(tag = 3)
  public Header getHeader() {
    return header;
  }

  @Protobuf(tag = 2)
  public List<Row> getRows() {
    return rows;
  }

  @Protobuf(tag = 1)
  public Span getSpan() {
    return span;
  }

  public byte[] toByteArray() {
    return ProtoEncoderDoNotUse.encode(this);
  }

  public static final class MessageBuilder {
    private Span span;
    private List<Row> rows;
    private Header header;
    private String label;

    MessageBuilder() {
      this.span = null;
      this.rows = new ArrayList<Row>();
      this.header = null;
      // The label defaults to an empty string, while span and header default to null.
      this.label = "";
    }

    public Message build() {
      // The unmodifiable wrapper is a view of the builder's own list, not a copy, so rows added to
      // the same builder after build also appear in the earlier Message.
      return new Message(
          this.span,
          Collections.unmodifiableList(this.rows),
          this.header,
          this.label);
    }

    public MessageBuilder addRow(Row item) {
      this.rows.add(item);
      return this;
    }

    public MessageBuilder setLabel(String label) {
      this.label = label;
      return this;
    }

    public MessageBuilder setHeader(Header header) {
      this.header = header;
      return this;
    }

    public MessageBuilder setSpan(Span span) {
      this.span = span;
      return this;
    }
  }
}
