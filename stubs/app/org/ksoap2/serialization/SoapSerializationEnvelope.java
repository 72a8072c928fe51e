// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (not served by
// any registry): writes a SOAP 1.1 request envelope around the SoapObject set with
// setOutputSoapObject and reads the reply that transport.SoapTransport hands it. getResponse()
// gives the reply's result: a SoapPrimitive for text, a SoapObject for element content (an empty
// result is an empty SoapObject, printed anyType{} as ksoap2 prints it); a SOAP fault is thrown as
// an IOException carrying the faultstring.
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Set by every caller: the request is written the way .NET services expect, in the operation's default namespace. */
    public boolean dotNet;

    private Object bodyOut;
    private Object response;
    private String fault;

    /** The envelope is always SOAP 1.1 (SoapEnvelope.VER11, the version the callers give). */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The reply's result (null when the reply held none). */
    public Object getResponse() throws IOException {
        if (fault != null) throw new IOException(fault);
        return response;
    }

    /** The request envelope, as UTF-8 XML. Used by the transport. */
    public byte[] writeRequest() {
        SoapObject op = (SoapObject) bodyOut;
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:soap=\"").append(ENV)
                .append("\"><soap:Body>");
        b.append('<').append(op.name).append(" xmlns=\"").append(escape(op.namespace)).append("\">");
        for (int i = 0; i < op.names.size(); i++) {
            Object v = op.values.get(i);
            String n = op.names.get(i);
            if (v == null) b.append('<').append(n).append(" xsi:nil=\"true\"/>");
            else b.append('<').append(n).append('>').append(escape(String.valueOf(v))).append("</").append(n).append('>');
        }
        b.append("</").append(op.name).append("></soap:Body></soap:Envelope>");
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Reads a reply envelope. Used by the transport. */
    public void readResponse(byte[] xml) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            throw new IOException("Not a SOAP reply: " + e.getMessage(), e);
        }
        Element body = child(doc.getDocumentElement(), "Body");
        Element first = body == null ? null : child(body, null);
        if (first == null) throw new IOException("Not a SOAP reply: no Body");
        if ("Fault".equals(first.getLocalName())) {
            Element s = child(first, "faultstring");
            fault = s == null ? first.getTextContent() : s.getTextContent();
            return;
        }
        Element result = child(first, null);
        response = result == null ? null : value(result);
    }

    private static Object value(Element e) {
        if (child(e, null) == null)
            return e.getTextContent().isEmpty() ? new SoapObject(e.getNamespaceURI(), "anyType") : new SoapPrimitive(e.getTextContent());
        SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) o.addProperty(n.getLocalName(), value((Element) n));
        return o;
    }

    /** The first child element with this local name (any name when null). */
    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) return (Element) n;
        return null;
    }

    private static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\r': b.append("&#13;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
