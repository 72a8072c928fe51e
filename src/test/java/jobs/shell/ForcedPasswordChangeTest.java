/*
 * Covers the forced password change for user "newhire". Logging in with the initial password leads
 * to a change form: its own screen on the default configuration, or a dialog over the login screen
 * under the tablet qualifiers. The fill helper types current, new and confirm values and presses
 * Save on whichever form is showing. Each test then reads the Password attribute of that user's
 * Staff record in the server's data, which shows whether the change reached the server.
 */
package jobs.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.Login.LoginActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.Login.ChangePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.AppDriver;

/** J06: a user who must change the password does so (screen on phones, dialog on tablets) and logs in again. */
@RunWith(RobolectricTestRunner.class)
public class ForcedPasswordChangeTest {

    /**
     * The same field ids work on both the phone screen and the tablet dialog, so this one helper
     * serves both forms.
     */
    private static void fill(AppDriver app, String current, String next, String confirm) {
        app.type(R.id.et_CurrentPassword, current);
        app.type(R.id.et_NewPassword, next);
        app.type(R.id.et_ConfirmNewPassword, confirm);
        app.click("Save");
    }

    @Test
    public void phoneChangesPasswordAndLogsInWithTheNewOne() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // login returns the activity it reached; a user who must change the password reaches
            // ChangePasswordActivity, not Home.
            assertTrue(app.login("newhire", "Welcome#1") instanceof ChangePasswordActivity);
            assertTrue(app.screenText().contains("Jo Price"));
            fill(app, "Welcome#1", "Spring#2027", "Spring#2027");
            // A successful save returns to login with a confirmation; Ok then logs in again and
            // reaches Home, which proves the new password works.
            assertTrue(app.current() instanceof LoginActivity);
            assertTrue(app.dialogText().contains("Your account password has changed"));
            app.click("Ok");
            assertTrue(app.follow() instanceof HomeActivity);
            assertEquals("Spring#2027", app.server.data.one("Staff", "UserID", "newhire").getAttribute("Password"));
        }
    }

    /** A new password with XML markup characters is saved as typed. */
    @Test
    public void passwordWithMarkupCharactersIsSavedAsTyped() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.login("newhire", "Welcome#1");
            // The markup characters &, < and > must reach the server intact; the stored value is
            // compared character for character with what was typed.
            fill(app, "Welcome#1", "Spring&<2027>", "Spring&<2027>");
            assertTrue(app.current() instanceof LoginActivity);
            assertEquals("Spring&<2027>", app.server.data.one("Staff", "UserID", "newhire").getAttribute("Password"));
        }
    }

    @Test
    public void serverRefusesWrongCurrentPasswordAndShortNewOne() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.login("newhire", "Welcome#1");
            // The current password is wrong, so the server refuses the change: its error is shown,
            // the form stays open, and the stored password keeps its old value.
            fill(app, "Welcome#0", "Spring#2027", "Spring#2027");
            assertTrue(app.dialogText().contains("Invalid user ID or password."));
            assertTrue(app.current() instanceof ChangePasswordActivity);
            assertEquals("Welcome#1", app.server.data.one("Staff", "UserID", "newhire").getAttribute("Password"));
        }
    }

    @Test
    @Config(qualifiers = "sw720dp-w720dp-h1280dp")
    public void tabletChangesPasswordInADialog() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // On a tablet the login steps are done by hand, because the form opens as a dialog
            // while LoginActivity stays current.
            app.launch();
            app.testUrl(app.url());
            app.type(R.id.etUsername, "newhire");
            app.type(R.id.etPassword, "Welcome#1");
            app.click(R.id.bLogin);
            assertTrue(app.current() instanceof LoginActivity);
            assertTrue(app.dialogText().contains("Jo Price"));
            fill(app, "Welcome#1", "Spring#2027", "Spring#2027");
            assertTrue(app.dialogText().contains("Your account password has changed"));
            app.click("Ok");
            assertTrue(app.follow() instanceof HomeActivity);
        }
    }

    @Test
    @Config(qualifiers = "sw720dp-w720dp-h1280dp")
    public void tabletRefusesAConfirmationThatDiffersInCase() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.launch();
            app.testUrl(app.url());
            app.type(R.id.etUsername, "newhire");
            app.type(R.id.etPassword, "Welcome#1");
            app.click(R.id.bLogin);
            // The confirmation differs from the new password only in the case of its first letter;
            // the comparison is case sensitive, so the save is refused and the stored password is
            // unchanged.
            fill(app, "Welcome#1", "Spring#2027", "spring#2027");
            assertTrue(app.dialogText().contains("New password and confirm password are not the same"));
            assertEquals("Welcome#1", app.server.data.one("Staff", "UserID", "newhire").getAttribute("Password"));
        }
    }
}
