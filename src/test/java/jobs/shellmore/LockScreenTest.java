package jobs.shellmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.LockSecurityScreen.LockScreenActivity;
import com.fendanix.AdminVUE.Login.LoginActivity;
import com.fendanix.AdminVUE.Preferences.PreferencesActivity;
import com.fendanix.AdminVUE.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import testsupport.AppDriver;

/** J10: the app locks after the server's TimeToLock (5 min), unlocks with the password; TimeToLogout (30 min) goes to login. */
// The lock timer reads System.currentTimeMillis(); instrumenting app.core hands it Robolectric's clock.
@Config(instrumentedPackages = "app.core")
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /** The user leaves the app on this screen for a while and comes back. */
    static void away(AppDriver app, Duration time) {
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        Activity a = app.current();
        i.callActivityOnPause(a);
        ShadowSystemClock.advanceBy(time);
        i.callActivityOnResume(a);
    }

    /** Logs in and opens Preferences from Home (a screen that reports to the lock timer; Home does not). */
    static void preferences(AppDriver app) {
        assertTrue(app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD) instanceof HomeActivity);
        app.takeStarted(); // announcements
        assertTrue(app.openCell("Preferences") instanceof PreferencesActivity);
    }

    @Test
    public void locksAfterTheSetTimeAndUnlocksOnlyWithThePassword() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            preferences(app);
            away(app, Duration.ofMinutes(4));
            assertEquals(null, app.peekStarted()); // under TimeToLock: no lock

            away(app, Duration.ofMinutes(6));
            assertTrue(app.follow() instanceof LockScreenActivity);
            String shown = app.screenText();
            assertTrue(shown, shown.contains("Lakeside High School") && shown.contains("Username: admin"));

            app.type(R.id.editTextPasswordinLockScreen, "admin#2026");
            app.click("Login");
            assertTrue(app.dialogText(), app.dialogText().contains("Incorrect password."));
            app.click("Ok");
            app.back(); // Back does not leave the lock screen
            assertTrue(app.current() instanceof LockScreenActivity);

            app.type(R.id.editTextPasswordinLockScreen, AppDriver.ADMIN_PASSWORD);
            app.click("Login");
            assertTrue(app.current() instanceof PreferencesActivity);
        }
    }

    @Test
    public void afterTimeToLogoutTheLoginScreenOpens() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            preferences(app);
            away(app, Duration.ofMinutes(31));
            Intent next = app.takeStarted();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
