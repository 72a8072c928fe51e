/*
 * Robolectric tests sign in with single sign-on against the driver's server and check what reaches
 * that server through its recorded calls, cookies and data. Each test opens the driver in
 * try-with-resources, so the driver is closed when the test ends. Most tests launch the app, save
 * the server's address with Test, and then launch again, because the sign-on choice appears only
 * on that second launch. The tests cover four cases: the path to Home, which host receives the
 * session cookie, the two-step check after an earlier password login, and hiding the password
 * fields.
 */
package jobs.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.Login.AnnouncementActivity;
import com.fendanix.AdminVUE.Login.LoginActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.Login.TwoFactorAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import testsupport.AppDriver;

/** J03: with the district URL saved, the single sign-on choice leads through the sign-in page to Home. */
@RunWith(RobolectricTestRunner.class)
public class SamlLoginTest {

    @Test
    public void signOnPageLogsInThroughMultiWebUserInfo() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.launch();
            // The address of the driver's own server is entered here, so every later call and
            // cookie is recorded by app.server.
            app.testUrl(app.url());
            app.launch(); // the app started again, now with the URL saved
            assertTrue(app.screenText().contains("Sign in with District SSO"));
            app.click("Sign in with District SSO");
            // The arguments are field and value pairs for the web sign-in page: the user field
            // gets counselor and the password field gets Couns#2026.
            app.webSignIn("user", "counselor", "password", "Couns#2026");
            assertTrue(app.follow() instanceof HomeActivity);
            // This takes the first recorded call that starts with the UserInfo request carrying a
            // LanguageCode parameter. When no call matches, orElse gives an empty string, so the
            // next assertion fails and shows the whole call list.
            String multiWeb = app.server.calls.stream().filter(c -> c.startsWith("UserInfo <Parms><LanguageCode>")).findFirst().orElse("");
            assertTrue(app.server.calls.toString(), !multiWeb.isEmpty());
            assertTrue(app.screenText(), app.screenText().contains("Synergy Mail"));
            // Home's own calls go out without a password, on the sign-in's session.
            assertTrue(app.server.calls.toString(), app.server.calls.stream().anyMatch(c -> c.startsWith("SynergyMailGetInboxCount")));
        }
    }

    @Test
    public void signOnSessionIsSentOnlyToItsOwnHost() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.launch();
            app.testUrl(app.url());
            app.launch();
            app.click("Sign in with District SSO");
            app.webSignIn("user", "counselor", "password", "Couns#2026");
            assertTrue(app.follow() instanceof HomeActivity);
            // The sign-in's session cookie must reach the server here; otherwise the later check
            // that it is withheld would prove nothing.
            assertTrue(app.server.cookies.toString(), app.server.cookies.stream().anyMatch(c -> c.contains("ASP.NET_SessionId")));
            app.openDrawerItem("Logout");
            app.follow();
            app.click(R.id.bSettings);
            app.follow();
            app.type(R.id.etURL, app.url().replace("127.0.0.1", "localhost"));
            app.click("Test");
            assertTrue(app.dialogText(), app.dialogText().contains("Successfully established connection"));
            // The newest recorded cookie entry belongs to the Test request just made.
            String sent = app.server.cookies.get(app.server.cookies.size() - 1);
            assertFalse(sent, sent.contains("ASP.NET_SessionId"));
        }
    }

    @Test
    public void signOnAfterAPasswordLoginVerifiesTheSignedOnUser() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // The counselor's Staff record is marked as needing a second factor and given an
            // e-mail source, so the sign-on stops at the two-step screen.
            Element counselor = app.server.data.one("Staff", "UserID", "counselor");
            counselor.setAttribute("NeedTwoFactorAuth", "true");
            app.server.data.add(counselor, "TwoFactorSource", "SourceType", "Email", "Identity", "90000000-0000-0000-0000-000000000009",
                    "Description", "l***@hillcrest.example");
            app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
            // Home opens the announcements over itself; they are closed before logging out.
            assertTrue(app.follow() instanceof AnnouncementActivity);
            app.back();
            app.openDrawerItem("Logout");
            app.follow();
            app.click("Sign in with District SSO");
            app.webSignIn("user", "counselor", "password", "Couns#2026");
            assertTrue(app.follow() instanceof TwoFactorAuthActivity);
            app.click("Next");
            // The admin's TwoFactorCode stays empty after Next, which shows the code went to the
            // counselor who signed on, not to the earlier password user.
            assertEquals("", app.server.data.one("Staff", "UserID", "admin").getAttribute("TwoFactorCode"));
            app.type(R.id.editTextCodeNumber, counselor.getAttribute("TwoFactorCode"));
            app.click("Verify");
            // The code was accepted for the signed-on user: the two-step screen closed with
            // success. (Going on to Home races the login screen's own LOGOUT on resume, which
            // ends the sign-in's session when it reaches the server first.)
            assertTrue(app.current().getClass().getSimpleName(), app.current() instanceof LoginActivity);
        }
    }

    @Test
    public void districtWithoutPasswordLoginHidesTheLoginFields() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // The first SAML record switches off the password login before the app reads the
            // district settings.
            app.server.data.all("AllSAMLRecordData").get(0).setAttribute("ShowLoginButtonForAdminVUE", "false");
            app.launch();
            app.testUrl(app.url());
            app.launch();
            // The fields are made INVISIBLE, not GONE, so they keep their place in the layout.
            assertEquals(View.INVISIBLE, app.current().findViewById(R.id.etPassword).getVisibility());
            assertEquals(View.INVISIBLE, app.current().findViewById(R.id.bLogin).getVisibility());
            assertTrue(app.screenText().contains("Sign in with District SSO"));
        }
    }
}
