/*
 * Read-only contract exposing a model name, format flags and a maximum result count.
 */
package app.barcode;

public interface ScanOptions {
    String getModelName();

    int getFormatFlags();

    int getMaxResults();
}
