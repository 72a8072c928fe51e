// Stand-in for the district's school information server (not the product's code): a small HTTP
// server on 127.0.0.1 that answers the app's SOAP 1.1 operation ProcessWebServiceRequest (and its
// MultiWeb2 variant) at /Service/AXPCommunication.asmx. It reads userID, password, methodName and
// paramStr from the envelope and answers each methodName from the data set in stubs/data, doing
// the work on that data (searches filter it, updates change it). Used by the tests and the start.
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SchoolServer {
    public static final String PATH = "/Service/AXPCommunication.asmx";
    public static final String NAMESPACE = "http://vendor.example/webservices/";

    /** Each class holds one area's methods: public static String NameOfMethod(Request). */
    static final Class<?>[] METHOD_CLASSES = {
        ShellMethods.class, StudentMethods.class, RecordMethods.class, AttendanceMethods.class,
        CicoDetentionMethods.class, SurveyVerificationMethods.class, StaffMethods.class,
        MailMethods.class, DocumentMethods.class, ReunificationMethods.class, HallPassMethods.class,
    };
    /** Methods that answer without a logged-in user. */
    static final java.util.Set<String> NO_LOGIN = java.util.Set.of("TestWebServiceURL", "GETSAMLSTATUS");

    private final Map<String, Method> methods = new HashMap<>();
    private final HttpServer http;
    public final SchoolData data;
    /** Every request served, in order: "methodName paramStr". */
    public final java.util.List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The Cookie header of every request served, in the same order ("null" when none). */
    public final java.util.List<String> cookies = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Requests being answered now (the test driver waits for 0). */
    public final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();

    public SchoolServer(Path dataDir) throws Exception {
        data = SchoolData.load(dataDir);
        for (Class<?> c : METHOD_CLASSES)
            for (Method m : c.getDeclaredMethods())
                if (Modifier.isPublic(m.getModifiers()) && Modifier.isStatic(m.getModifiers())
                        && m.getReturnType() == String.class && m.getParameterCount() == 1
                        && m.getParameterTypes()[0] == Request.class)
                    methods.put(m.getName(), m);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(PATH, ex -> {
            busy.incrementAndGet();
            try {
                handle(ex);
            } finally {
                busy.decrementAndGet();
            }
        });
        LoginPages pages = new LoginPages(this);
        http.createContext("/SAMLSSOPortal.aspx", pages::saml);
        http.createContext("/Login.aspx", pages::landing);
        http.createContext("/duo/frame", pages::duo);
        http.createContext("/duo_callback", pages::landing);
    }

    /** Starts a server on a free port with a fresh copy of stubs/data. */
    public static SchoolServer start() throws Exception {
        SchoolServer s = new SchoolServer(Path.of(System.getProperty("stubs.data", "stubs/data")));
        s.http.start();
        return s;
    }

    /** The district URL to type into the app. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        int status = 200;
        try {
            Document env = parse(ex.getRequestBody().readAllBytes());
            Element body = child(env.getDocumentElement(), "Body");
            Element op = firstElement(body);
            Request r = new Request(this, op, ex.getRequestHeaders());
            calls.add(r.methodName + " " + r.paramStr);
            cookies.add(String.valueOf(r.cookie));
            String result = dispatch(r);
            if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
            String name = op.getLocalName();
            reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<" + name + "Response xmlns=\"" + NAMESPACE + "\"><" + name + "Result>" + Xml.escape(result) + "</" + name + "Result></"
                    + name + "Response></soap:Body></soap:Envelope>";
        } catch (Exception e) {
            status = 500;
            reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                    + "<faultcode>soap:Server</faultcode><faultstring>" + Xml.escape(String.valueOf(e)) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    String dispatch(Request r) {
        Method m = methods.get(r.methodName);
        if (m == null) return Xml.error(r.methodName + " is not a valid method.");
        try {
            synchronized (data) {
                if (!NO_LOGIN.contains(r.methodName)) r.login();
                return (String) m.invoke(null, r);
            }
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Fault) return Xml.error(e.getCause().getMessage());
            throw new IllegalStateException(e.getCause());
        } catch (Fault f) {
            return Xml.error(f.getMessage());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && localName.equals(n.getLocalName())) return (Element) n;
        return null;
    }

    static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) return (Element) n;
        return null;
    }
}
