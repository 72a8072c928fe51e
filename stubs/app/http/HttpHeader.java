// Stand-in for ksoap2-android's HTTP header pair (HeaderProperty; the library is not served by any
// registry): one request or response header, as transport.SoapTransport sends and returns them.
package http;

public class HttpHeader {
    private final String key;
    private final String value;

    public HttpHeader(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
