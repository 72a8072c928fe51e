// Part of the school server stand-in: one SOAP call, its properties and its paramStr.
package schoolserver;

import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Request {
    public final SchoolServer server;
    public final SchoolData data;
    public final String operation, userID, password, methodName, paramStr;
    /** MultiWeb2 (SAML) properties. */
    public final String token;
    public final String cookie;
    /** The staff member who made the call, set by login(). */
    public Element user;
    /** A Set-Cookie header to send with the reply, if a method sets one. */
    public String setCookie;
    private Document parms;

    Request(SchoolServer server, Element op, Headers headers) {
        this.server = server;
        this.data = server.data;
        operation = op.getLocalName();
        userID = prop(op, "userID");
        password = prop(op, "password");
        methodName = prop(op, "methodName");
        paramStr = prop(op, "paramStr");
        token = prop(op, "token");
        cookie = headers.getFirst("Cookie");
    }

    private static String prop(Element op, String name) {
        Element e = SchoolServer.child(op, name);
        return e == null ? "" : e.getTextContent();
    }

    /** Finds the caller: a SAML token issued by the login page, or a user ID and password. */
    void login() {
        if (operation.endsWith("MultiWeb2") && !token.isEmpty()) {
            user = data.samlTokens.get(token);
            if (user == null) throw new Fault("Your session has expired. Please log in again.");
            String session = data.newGU();
            data.sessions.put(session, user);
            setCookie = "ASP.NET_SessionId=" + session + "; path=/; HttpOnly";
            return;
        }
        // A SAML sign-in's later calls carry no credentials, only its session cookie.
        if (userID.isEmpty() && password.isEmpty() && data.sessionUser(cookie) != null) {
            user = data.sessionUser(cookie);
            return;
        }
        user = data.staff(userID, password);
        if (user == null) throw new Fault("Invalid user ID or password.");
    }

    /** paramStr as a document (an empty <Parms/> when paramStr is empty). */
    public Document parms() {
        if (parms == null) {
            try {
                String xml = paramStr == null || paramStr.trim().isEmpty() ? "<Parms/>" : paramStr;
                parms = SchoolServer.parse(xml.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new Fault("The parameters are not valid XML.");
            }
        }
        return parms;
    }

    /** The first element of paramStr with this name, or null. */
    public Element parmElement(String name) {
        NodeList l = parms().getElementsByTagName(name);
        return l.getLength() == 0 ? null : (Element) l.item(0);
    }

    /** Text of the first element of paramStr with this name, trimmed; null when absent. */
    public String parm(String name) {
        Element e = parmElement(name);
        return e == null ? null : e.getTextContent().trim();
    }

    /** True when a parameter is absent or empty. */
    public static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** A case-insensitive prefix match; an absent or empty prefix matches everything. */
    public static boolean startsWith(String value, String prefix) {
        return empty(prefix) || value.toLowerCase(Locale.ROOT).startsWith(prefix.toLowerCase(Locale.ROOT));
    }

    /** Like parm, but a missing or empty parameter is an error. */
    public String required(String name) {
        String v = parm(name);
        if (v == null || v.isEmpty()) throw new Fault(name + " is required.");
        return v;
    }

    /** An attribute of the first element of paramStr with this element name; "" when absent. */
    public String attr(String element, String attribute) {
        Element e = parmElement(element);
        return e == null ? "" : e.getAttribute(attribute);
    }

    public boolean flag(String name) {
        return "true".equalsIgnoreCase(parm(name)) || "1".equals(parm(name));
    }

    /** The children of the element named in paramStr, as elements. */
    public java.util.List<Element> children(Element e) {
        java.util.List<Element> out = new java.util.ArrayList<>();
        for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) out.add((Element) n);
        return out;
    }
}
