/*
 * Tests the "continue where you left off" sheet shown on Home after login. One test checks the
 * sheet's entries and that tapping one reopens that student's schedule. The other checks that "Do
 * not show this again" is saved in preferences and that the sheet no longer appears after logging
 * out and back in.
 */
package jobs.shellmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.TodaysSchedule.TodayScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppDriver;

/** J09: "continue where you left off" lists the user's recent history; a tap reopens the screen. */
@RunWith(RobolectricTestRunner.class)
public class RecentHistoryTest {

    @Test
    public void listFromUserInfoAndTapReopensTheStudent() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            assertTrue(app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD) instanceof HomeActivity);
            app.takeStarted(); // the announcements Home opens once a session
            // dialogText reads the bottom sheet Home shows over itself.
            String sheet = app.dialogText();
            assertTrue(sheet, sheet.contains("Continue where you left off"));
            assertTrue(sheet, sheet.contains("Student: Thompson, Ava (100101)"));
            assertTrue(sheet, sheet.contains("Lakeside High School"));

            app.click("Student: Thompson, Ava (100101)");
            // Tapping the entry opens the schedule screen for that student, with 100101 passed as
            // sisNumber.
            assertTrue(app.follow() instanceof TodayScheduleActivity);
            assertEquals("100101", app.current().getIntent().getStringExtra("sisNumber"));
            assertTrue(app.screenText(), app.screenText().contains("Thompson"));
        }
    }

    @Test
    public void doNotShowAgainIsKeptAcrossLogins() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
            app.takeStarted();
            app.click("Do not show this again");
            // The check box is ticked before closing, so the hideRecentHistory flag is saved as
            // true.
            app.click(R.id.iv_CloseBtmSheet);
            assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE)
                    .getBoolean("hideRecentHistory", false));
            // An empty dialog text means nothing is shown any more.
            assertEquals("", app.dialogText());

            app.openDrawerItem("Logout");
            app.follow();
            assertTrue(app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD) instanceof HomeActivity);
            // After a fresh login the saved flag keeps the sheet away.
            assertFalse(app.dialogText(), app.dialogText().contains("Continue where you left off"));
        }
    }
}
