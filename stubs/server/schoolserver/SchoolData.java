// Part of the school server stand-in: the data set (every stubs/data/*.xml merged under one root),
// read and changed by the methods while the server runs. Each server gets a fresh copy.
package schoolserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SchoolData {
    public final Document doc;
    public final Element root;
    /** SAML tokens issued by the login page stand-in, to the staff they log in. */
    public final Map<String, Element> samlTokens = new HashMap<>();
    /** Sessions opened by a SAML sign-in (cookie ASP.NET_SessionId), to the staff they belong to. */
    final Map<String, Element> sessions = new HashMap<>();
    private int nextId = 1000;

    private SchoolData(Document doc) {
        this.doc = doc;
        this.root = doc.getDocumentElement();
    }

    static SchoolData load(Path dir) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        Document doc = f.newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("SchoolData"));
        List<Path> files;
        try (Stream<Path> s = Files.list(dir)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).sorted().toList();
        }
        for (Path p : files) {
            Element fileRoot = f.newDocumentBuilder().parse(p.toFile()).getDocumentElement();
            for (Node n = fileRoot.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element) doc.getDocumentElement().appendChild(doc.importNode(n, true));
        }
        return new SchoolData(doc);
    }

    /** Every element with this tag name, in document order. */
    public List<Element> all(String tag) {
        return elements(root.getElementsByTagName(tag));
    }

    /** Elements with this tag name under a given element. */
    public static List<Element> all(Element parent, String tag) {
        return elements(parent.getElementsByTagName(tag));
    }

    /** Elements with this tag whose attribute equals the value (ignoring case). */
    public List<Element> where(String tag, String attr, String value) {
        List<Element> out = new ArrayList<>();
        for (Element e : all(tag))
            if (e.getAttribute(attr).equalsIgnoreCase(value == null ? "" : value)) out.add(e);
        return out;
    }

    /** The first such element, or null. */
    public Element one(String tag, String attr, String value) {
        List<Element> l = where(tag, attr, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Like one, but a missing element is an error with this message. */
    public Element find(String tag, String attr, String value, String message) {
        Element e = one(tag, attr, value);
        if (e == null) throw new Fault(message);
        return e;
    }

    /** The staff member with this user ID (ignoring case) and password, or null. */
    public Element staff(String user, String password) {
        for (Element s : all("Staff"))
            if (s.getAttribute("UserID").equalsIgnoreCase(user == null ? "" : user) && s.getAttribute("Password").equals(password)) return s;
        return null;
    }

    /** An attribute of a data element; "" when the element is null. */
    public static String attr(Element e, String name) {
        return e == null ? "" : e.getAttribute(name);
    }

    /** A number attribute of a data element; 0 when the element is null or the attribute empty. */
    public static double number(Element e, String attr) {
        return e == null || e.getAttribute(attr).isEmpty() ? 0 : Double.parseDouble(e.getAttribute(attr));
    }

    /** A person's name as "Last, First". */
    public static String formattedName(Element p) {
        return p.getAttribute("LastName") + ", " + p.getAttribute("FirstName");
    }

    /** A person's name as "First Last"; "" when there is no person. */
    public static String fullName(Element p) {
        return p == null ? "" : p.getAttribute("FirstName") + " " + p.getAttribute("LastName");
    }

    /** Adds a new element with the given attributes under parent (the root when null). */
    public Element add(Element parent, String tag, String... attrs) {
        Element e = doc.createElement(tag);
        for (int i = 0; i + 1 < attrs.length; i += 2) e.setAttribute(attrs[i], attrs[i + 1]);
        (parent == null ? root : parent).appendChild(e);
        return e;
    }

    /** The staff member of the session named in a Cookie header, or null. */
    Element sessionUser(String cookieHeader) {
        String id = sessionId(cookieHeader);
        return id == null ? null : sessions.get(id);
    }

    void endSession(String cookieHeader) {
        String id = sessionId(cookieHeader);
        if (id != null) sessions.remove(id);
    }

    private static String sessionId(String cookieHeader) {
        if (cookieHeader == null) return null;
        for (String c : cookieHeader.split(";"))
            if (c.trim().startsWith("ASP.NET_SessionId=")) return c.trim().substring("ASP.NET_SessionId=".length());
        return null;
    }

    /** A new GUID-shaped id, unique in this server. */
    public synchronized String newGU() {
        return String.format("00000000-0000-0000-0000-%012d", nextId++);
    }

    private static List<Element> elements(NodeList l) {
        List<Element> out = new ArrayList<>();
        for (int i = 0; i < l.getLength(); i++) out.add((Element) l.item(i));
        return out;
    }
}
