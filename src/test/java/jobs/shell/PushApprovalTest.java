/*
 * Simulates a push about a sign-in from elsewhere by starting the login screen with notification
 * extras. The test logs in, answers the request on the approval screen, and then reads the Status
 * of the matching LoginRequest record in the server's data. openFromPush does the whole path and
 * leaves the approval screen current, so each test only presses Approve or Deny and checks the
 * result.
 */
package jobs.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fendanix.AdminVUE.Login.LoginActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.Login.TwoFactorPushNoteValidateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppDriver;

/**
 * J05: a sign-in from elsewhere waits for approval; its push opens the login screen, and after
 * logging in the user approves or denies it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushApprovalTest {

    /** Logs in from the push's login screen and returns the screen text of the approval screen. */
    private static String openFromPush(AppDriver app, String sessionId) {
        app.launch();
        app.testUrl(app.url());
        // NotificationArguments is a list separated by "|" whose first field is the session ID the
        // tests later look up in LoginRequest; the approval screen shows its last field.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("NotificationMessageID", "77").putExtra("NotificationKey", "9")
                .putExtra("NotificationArguments", sessionId + "|20000000-0000-0000-0000-000000000001|12/15/2026 08:05 AM|203.0.113.7")
                .putExtra("NotificationStudentGU", "").putExtra("NotificationMessage", "Approve your sign-in");
        // The intent is delivered as the push would deliver it, and the login screen first asks
        // the user to log in.
        app.start(push);
        assertTrue(app.dialogText().contains("Please login and approve your synergy login request."));
        app.click("Ok");
        app.type(R.id.etUsername, AppDriver.ADMIN);
        app.type(R.id.etPassword, AppDriver.ADMIN_PASSWORD);
        app.click(R.id.bLogin);
        // After login with a pending request, the approval screen opens instead of Home.
        assertTrue(app.follow() instanceof TwoFactorPushNoteValidateActivity);
        return app.screenText();
    }

    @Test
    public void approvingTheRequestMarksItApproved() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // Each test uses its own session ID, so it finds its own request record.
            String screen = openFromPush(app, "5e55-1001");
            assertTrue(screen, screen.contains("Welcome, Dana Reyes"));
            assertTrue(screen, screen.contains("203.0.113.7"));
            app.click("Approve");
            assertTrue(app.dialogText().contains("The sign-in request was approved."));
            assertEquals("Approved", app.server.data.one("LoginRequest", "SessionID", "5e55-1001").getAttribute("Status"));
            app.click("Ok");
            // After the approval is confirmed, the app returns to the login screen.
            assertTrue(app.current() instanceof LoginActivity);
        }
    }

    @Test
    public void denyingTheRequestMarksItDenied() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            openFromPush(app, "5e55-1002");
            app.click("Deny");
            assertTrue(app.dialogText().contains("The sign-in request was denied."));
            assertEquals("Denied", app.server.data.one("LoginRequest", "SessionID", "5e55-1002").getAttribute("Status"));
        }
    }
}
