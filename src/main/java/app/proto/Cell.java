package app.proto;

/**
 * One entry of a Row's cell list (datatransport's dropped-event count per reason). Nothing reads
 * its contents.
 */
public final class Cell {
}
