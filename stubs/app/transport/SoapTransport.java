// Stand-in for ksoap2-android's HTTP transport (HttpTransportSE; the library is not served by any
// registry): POSTs a SoapSerializationEnvelope's request to the service URL over
// HttpURLConnection with the SOAPAction header, and hands the reply (also a SOAP fault sent with
// HTTP 500) back to the envelope. callWithHeaders also sends the given headers and returns the
// reply's headers, one HttpHeader per value.
package transport;

import http.HttpHeader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class SoapTransport {
    static final int TIMEOUT_MS = 20000;
    private final String url;

    public SoapTransport(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        callWithHeaders(soapAction, envelope, null);
    }

    public List<HttpHeader> callWithHeaders(String soapAction, SoapSerializationEnvelope envelope, List<HttpHeader> headers) throws IOException {
        byte[] request = envelope.writeRequest();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(TIMEOUT_MS);
            c.setReadTimeout(TIMEOUT_MS);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            if (headers != null)
                for (HttpHeader h : headers) c.setRequestProperty(h.getKey(), h.getValue());
            c.setFixedLengthStreamingMode(request.length);
            try (OutputStream o = c.getOutputStream()) {
                o.write(request);
            }
            int status = c.getResponseCode();
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            if (in == null) throw new IOException("HTTP request failed, HTTP status: " + status);
            byte[] reply;
            try (InputStream i = in) {
                reply = i.readAllBytes();
            }
            List<HttpHeader> out = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet())
                if (e.getKey() != null)
                    for (String v : e.getValue()) out.add(new HttpHeader(e.getKey(), v));
            if (status >= 400 && status != 500) throw new IOException("HTTP request failed, HTTP status: " + status);
            envelope.readResponse(reply);
            return out;
        } finally {
            c.disconnect();
        }
    }
}
