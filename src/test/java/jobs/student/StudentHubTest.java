/*
 * Opens the student hub through Flow and checks what it shows for one student. It also checks what
 * happens when the server no longer knows a student between the search and the tap. The first test
 * confirms that the loaded schedule is kept in AppUtils for other screens to read.
 */
package jobs.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentSearchListActivity;
import com.fendanix.AdminVUE.TodaysSchedule.TodayScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import app.core.AppUtils;
import testsupport.AppDriver;

/** J17: a student of the list opens the student hub: today's classes, where the student is, alerts, photo. */
@RunWith(RobolectricTestRunner.class)
public class StudentHubTest {

    @Test
    public void hubShowsTodaysClassesLocationAndAlerts() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Flow.hub(app, "Thompson", "Thompson, Ava");
            String shown = Flow.shown(app);
            // startsWith is used because the screen's own text comes first in Flow.shown, ahead of
            // the list rows, so the title must lead.
            assertTrue(shown, shown.startsWith("Today's Schedule") && shown.contains("Thompson, Ava") && shown.contains("ID:100101"));
            assertTrue(shown, shown.contains("1:Algebra II") && shown.contains("Kim Nguyen") && shown.contains("Alex Rivera"));
            // A class spanning periods 5 and 6 shows as one entry labelled 5-6, with the start of
            // the first period and the end of the last.
            assertTrue(shown, shown.contains("5-6:Physical Education") && shown.contains("(12:30 PM - 02:20 PM)"));
            // Either status is accepted; the status is not fixed by the test data alone, so the
            // assertion does not pin it.
            assertTrue(shown, shown.contains("In class") || shown.contains("No classes in session"));
            assertTrue(shown, shown.contains("Alerts (1)") && shown.contains("Pronunciation"));
            // The schedule is kept for the class schedule, grade book and attendance screens.
            assertEquals("11000000-0000-0000-0000-000000000001", AppUtils.getStudentSchedule().getYearGU());
        }
    }

    @Test
    public void scheduleErrorShowsTheServerMessage() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // The list is opened while Ben still exists, so the search itself succeeds.
            Flow.searchScreen(app);
            StudentSearchListActivity list = Flow.search(app, "", "Carter", "");
            // The student leaves the district between the search and the tap.
            Element ben = app.server.data.one("Student", "SisNumber", "100102");
            // Removing Ben's Student element from the server's document means the hub's schedule
            // request meets a student the server cannot find.
            ben.getParentNode().removeChild(ben);
            app.click("Carter, Ben");
            // The hub still opens and shows the server's message in a dialog, rather than staying
            // on the list.
            assertTrue(app.follow() instanceof TodayScheduleActivity);
            assertTrue(app.dialogText(), app.dialogText().contains("Student 100102 not found."));
        }
    }
}
