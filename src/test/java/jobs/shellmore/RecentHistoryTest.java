package jobs.shellmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.TodaysSchedule.TodayScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** J09: "continue where you left off" lists the user's recent history; a tap reopens the screen. */
@RunWith(RobolectricTestRunner.class)
public class RecentHistoryTest {

    @Test
    public void listFromUserInfoAndTapReopensTheStudent() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            assertTrue(app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD) instanceof HomeActivity);
            app.takeStarted(); // the announcements Home opens once a session
            String sheet = app.dialogText();
            assertTrue(sheet, sheet.contains("Continue where you left off"));
            assertTrue(sheet, sheet.contains("Student: Thompson, Ava (100101)"));
            assertTrue(sheet, sheet.contains("Lakeside High School"));

            app.click("Student: Thompson, Ava (100101)");
            assertTrue(app.follow() instanceof TodayScheduleActivity);
            assertEquals("100101", app.current().getIntent().getStringExtra("sisNumber"));
            assertTrue(app.screenText(), app.screenText().contains("Thompson"));
        }
    }
}
