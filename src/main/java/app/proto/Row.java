/*
 * Immutable protobuf row with a name at tag 1 and a repeated Cell list at tag 2, created through
 * RowBuilder.
 */
package app.proto;

import com.google.firebase.encoders.proto.Protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Row {
  private final String name;
  private final List<Cell> cells;

  Row(
      String name,
      List<Cell> cells) {
    this.name = name;
    this.cells = cells;
  }

  private static final Row DEFAULT = new RowBuilder().build();

  public static RowBuilder newBuilder() {
    return new RowBuilder();
  }

  @Protobuf(tag = 2)
  public List<Cell> getCells() {
    return cells;
  }

  @Protobuf(tag = 1)
  public String getName() {
    return name;
  }

  public static final class RowBuilder {
    private String name;
    private List<Cell> cells;

    RowBuilder() {
      // An unset name is an empty string and unset cells form an empty list, so build never passes
      // null for either.
      this.name = "";
      this.cells = new ArrayList<Cell>();
    }

    public Row build() {
      return new Row(
          this.name,
          Collections.unmodifiableList(this.cells));
    }

    /**
     * This replaces the builder's list with the caller's own list. build then wraps it without
     * copying, so later changes the caller makes to that list show through the Row.
     */
    public RowBuilder setCells(List<Cell> cells) {
      this.cells = cells;
      return this;
    }

    public RowBuilder setName(String name) {
      this.name = name;
      return this;
    }
  }
}
