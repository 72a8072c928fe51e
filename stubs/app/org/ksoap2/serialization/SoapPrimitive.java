// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive (not served by any
// registry): a reply value that is plain text; toString() gives the text.
package org.ksoap2.serialization;

public class SoapPrimitive {
    final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
