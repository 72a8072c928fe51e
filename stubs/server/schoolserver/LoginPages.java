// Part of the school server stand-in: the web pages a sign-in passes through, in their plainest
// form. The district's single sign-on page (SAMLSSOPortal.aspx) takes a user name and password and
// sends the browser on to Login.aspx with a token the app's MultiWeb2 UserInfo call presents; the
// Duo page stands in for the Duo service (not rebuilt): approving sends the browser to a
// duo_callback URL whose code RequestOrValidateTwoFactorCode checks.
package schoolserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Element;

final class LoginPages {
    private final SchoolServer server;

    LoginPages(SchoolServer server) {
        this.server = server;
    }

    /** GET shows the sign-in form; POST checks it and redirects to Login.aspx with a token. */
    void saml(HttpExchange ex) throws IOException {
        if (ex.getRequestMethod().equalsIgnoreCase("POST")) {
            Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Element staff;
            synchronized (server.data) {
                staff = server.data.staff(form.get("user"), form.get("password"));
            }
            if (staff != null) {
                String token = UUID.randomUUID().toString().replace("-", "");
                synchronized (server.data) {
                    server.data.samlTokens.put(token, staff);
                }
                redirect(ex, server.url() + "/Login.aspx?decode=" + staff.getAttribute("StaffGU") + "&t=" + token + "&slou=0&regenerateSessionId=1");
                return;
            }
            page(ex, "District sign-in", "<p>Invalid user name or password.</p>" + samlForm(ex));
            return;
        }
        page(ex, "District sign-in", samlForm(ex));
    }

    /** GET shows the approval page for ?user=; POST approve=1 redirects to duo_callback with a code. */
    void duo(HttpExchange ex) throws IOException {
        String user = query(ex.getRequestURI().toString(), "user");
        if (ex.getRequestMethod().equalsIgnoreCase("POST")) {
            Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String code = "";
            synchronized (server.data) {
                Element staff = server.data.one("Staff", "UserID", user);
                if (staff != null && "1".equals(form.get("approve"))) {
                    code = UUID.randomUUID().toString().substring(0, 8);
                    staff.setAttribute("DuoCode", code);
                }
            }
            redirect(ex, server.url() + "/duo_callback?state=" + user + "&duo_code=" + code);
            return;
        }
        page(ex, "Duo", "<form method=\"post\"><button name=\"approve\" value=\"1\">Approve</button>"
                + "<button name=\"approve\" value=\"0\">Deny</button></form>");
    }

    /** Pages the browser lands on after a sign-in; the app catches their URLs first. */
    void landing(HttpExchange ex) throws IOException {
        page(ex, "Signed in", "<p>You are signed in.</p>");
    }

    /** A query parameter of a URL, decoded, or null. */
    static String query(String url, String name) {
        int q = url.indexOf('?');
        return q < 0 ? null : form(url.substring(q + 1)).get(name);
    }

    private static String samlForm(HttpExchange ex) {
        return "<form method=\"post\" action=\"" + Xml.escape(ex.getRequestURI().toString()) + "\">"
                + "<input name=\"user\"/><input name=\"password\" type=\"password\"/><button>Sign in</button></form>";
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private static void page(HttpExchange ex, String title, String body) throws IOException {
        byte[] out = ("<html><head><title>" + title + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }
}
