/*
 * Logs in with a password from the launcher and checks where each user lands and what Home shows.
 * app.login goes all the way to Home, while the other tests repeat its steps by hand (launch, test
 * the URL, type, press login) to stop at an error or to inspect the started intent. Which modules
 * appear depends on the user's flags, checked by screen text for admin and clerk. A Default Screen
 * preference is written before launch so the app picks it up at login.
 */
package jobs.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.Login.LoginActivity;
import com.fendanix.AdminVUE.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppDriver;

/** J02: password login from the launcher to Home, which shows the modules the user's flags allow. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    @Test
    public void adminLogsInToHomeWithEveryModule() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            assertTrue(app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD) instanceof HomeActivity);
            String home = app.screenText();
            // Every label must appear somewhere in the screen text; on failure the whole screen is
            // printed after the missing label.
            for (String cell : new String[] {"Search Screen", "Hall Pass", "My Video Meeting", "Daily Survey", "Add Incident",
                    "Emergency Report", "Bus Route", "Find Staff", "Record Attendance", "Change Focus", "Locker Search",
                    "Reviewed Scanned Att", "Manage User Accounts", "Manage Notify Me", "Attach Documents", "Check In Check Out",
                    "Synergy Mail", "Manage Detention Session", "Add OLR Documents", "Reunification", "Student Verification",
                    "Lunch Check Out", "Early Dismissal", "MTSS", "NFC Cards", "Preferences", "Logout"})
                assertTrue(cell + " missing from:\n" + home, home.contains(cell));
            // Home's own intent carries the user name and server URL as extras.
            assertEquals("admin", app.current().getIntent().getStringExtra("username"));
            assertEquals(app.url(), app.current().getIntent().getStringExtra("urlstring"));
        }
    }

    @Test
    public void clerkSeesOnlyTheModulesOfTheRole() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.login("clerk", "Clerk#2026");
            String home = app.screenText();
            // The clerk's flags allow attendance and lunch check-out but not Find Staff or mail.
            assertTrue(home, home.contains("Record Attendance"));
            assertTrue(home, home.contains("Lunch Check Out"));
            assertFalse(home, home.contains("Find Staff"));
            assertFalse(home, home.contains("Synergy Mail"));
        }
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStaysOnLogin() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.launch();
            app.testUrl(app.url());
            app.type(R.id.etUsername, "admin");
            app.type(R.id.etPassword, "wrong");
            app.click(R.id.bLogin);
            assertTrue(app.dialogText().contains("Invalid user ID or password."));
            // peekStarted leaves the queue as it is; null means the failed login started no
            // activity.
            assertNull(app.peekStarted());
            assertTrue(app.current() instanceof LoginActivity);
        }
    }

    @Test
    public void defaultScreenOpensWhenAllowedElseMainSearch() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // commit writes synchronously, so the preference is in place before the app launches
            // and reads it.
            RuntimeEnvironment.getApplication().getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE).edit()
                    .putString("Default Screen", "Find Staff").commit();
            app.launch();
            app.testUrl(app.url());
            // Both users have Find Staff as their default screen; the teacher is allowed it and
            // opens it, while the clerk is not allowed Find Staff and falls back to
            // MainScreenActivity.
            for (String[] user : new String[][] {{"teacher", "Teach#2026", "FindStaffMainActivity"}, {"clerk", "Clerk#2026", "MainScreenActivity"}}) {
                app.type(R.id.etUsername, user[0]);
                app.type(R.id.etPassword, user[1]);
                app.click(R.id.bLogin);
                Intent next = app.takeStarted();
                assertTrue(user[0] + " opened " + next.getComponent(), next.getComponent().getClassName().endsWith("." + user[2]));
                assertEquals(user[0], next.getStringExtra("username"));
            }
        }
    }

    @Test
    public void blankPasswordIsRefusedBeforeAnyCall() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.launch();
            app.testUrl(app.url());
            // Counting calls first means only calls made after the blank password are examined.
            int calls = app.server.calls.size();
            app.type(R.id.etUsername, "admin");
            app.type(R.id.etPassword, "");
            app.click(R.id.bLogin);
            assertTrue(app.dialogText().contains("Password cannot be blank"));
            // No UserInfo call follows, so the blank password is refused before any login request
            // is sent.
            for (String c : app.server.calls.subList(calls, app.server.calls.size())) assertFalse(c, c.startsWith("UserInfo"));
        }
    }
}
