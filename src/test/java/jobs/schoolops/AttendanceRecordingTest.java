/*
 * Records attendance from Home by scanned ID, manual search by last name or ID, early dismissal
 * and lunch check-out, each ending on ShowAttResultActivity. Ops helpers open Home and deliver
 * scans, AppDriver taps and follows screens, and records() reads the AttendanceRecord elements the
 * test server stored for a student. Settings the screens read, continuous scan, its Timeout and
 * the bell schedule, are written straight into the "AdminVUEPreferences" shared preferences before
 * the screen that needs them opens.
 */
package jobs.schoolops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendanix.AdminVUE.ManualAttEntry.ManualEntryOfAttActivity;
import com.fendanix.AdminVUE.ManualAttEntry.ShowAttResultActivity;
import com.fendanix.AdminVUE.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;

import testsupport.AppDriver;

/** J31 recording attendance by scan, J32 manual entry, lunch check-out and early dismissal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1000dp")
public class AttendanceRecordingTest {

    /**
     * Returns the server's AttendanceRecord elements for one student GU, in the order the server
     * holds them; the tests read the first or the last.
     */
    private static List<Element> records(AppDriver app, String studentGu) {
        return app.server.data.where("AttendanceRecord", "StudentGU", studentGu);
    }

    @Test
    public void scanRecordsTheTardyAndShowsTheResult() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            AppDriver.camera();
            Ops.home(app);
            // The count is taken first so the check is relative to records already on the server.
            int before = records(app, AppDriver.gu(1)).size();
            app.click("Record Attendance");
            Ops.scan(app, "100101");
            // The role asks for notes when a tardy is recorded.
            assertTrue(app.dialogText(), app.dialogText().contains("Student ID: 100101"));
            // The notes typed here must be saved as the Note of the new record.
            app.type(R.id.et_AttendanceNotes, "Missed the bus");
            app.click("Save");
            assertTrue(app.follow() instanceof ShowAttResultActivity);
            String shown = app.screenText();
            assertTrue(shown, shown.contains("Thompson, Ava") && shown.contains("100101") && shown.contains("Attendance Updated")
                    && shown.contains("Semester") && shown.contains("Group 1"));
            List<Element> after = records(app, AppDriver.gu(1));
            // Exactly one record is added, and the last one in the list holds the note.
            assertEquals(before + 1, after.size());
            assertEquals("Missed the bus", after.get(after.size() - 1).getAttribute("Note"));
        }
    }

    @Test
    public void unknownIdShowsTheServersMessage() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            AppDriver.camera();
            Ops.home(app);
            app.click("Record Attendance");
            Ops.scan(app, "999999");
            // The unknown ID reaches the server on Save, and the server's own message is shown.
            app.click("Save");
            assertTrue(app.dialogText(), app.dialogText().contains("Student ID 999999 was not found."));
        }
    }

    @Test
    public void manualEntryByNameRecordsAndSearchReturnsToEntry() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            AppDriver.camera();
            Ops.home(app);
            app.click("Record Attendance");
            Ops.scan(app, "-10"); // the scanner's manual-entry button
            assertTrue(app.follow() instanceof ManualEntryOfAttActivity);
            // A last name with no match gives a dialog, which must be dismissed before searching
            // again.
            app.type(R.id.editTextLastName, "Nobody");
            app.click("Search");
            assertTrue(app.dialogText(), app.dialogText().contains("No student(s) found."));
            app.click("Ok");
            app.type(R.id.editTextLastName, "Thompson");
            app.click("Search");
            app.follow();
            app.click("Thompson, Chloe");
            assertTrue(app.follow() instanceof ShowAttResultActivity);
            assertTrue(app.screenText(), app.screenText().contains("Thompson, Chloe") && app.screenText().contains("Attendance Updated"));
            // Choosing the student from the results records attendance straight away, leaving
            // exactly one record.
            assertEquals(1, records(app, AppDriver.gu(3)).size());

            // The result's Search opens manual entry again, as a new entry.
            app.click("Search");
            assertTrue(app.follow() instanceof ManualEntryOfAttActivity);
            app.type(R.id.editTextStudentID, "100103");
            app.click("Search");
            app.follow();
            app.click("Thompson, Chloe");
            app.follow();
            // The same code in the same period of the day is not recorded twice.
            assertTrue(app.screenText(), app.screenText().contains("Success") && app.screenText().contains("already recorded"));
            // The count is still 1 after the second entry.
            assertEquals(1, records(app, AppDriver.gu(3)).size());
        }
    }

    @Test
    public void earlyDismissalRecordsItsCode() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // Continuous scan and a Timeout of 2 are stored before Home opens, so the result
            // screen reads them.
            RuntimeEnvironment.getApplication().getSharedPreferences("AdminVUEPreferences", 0).edit()
                    .putString("checkBoxContinuousScan", "1").putInt("Timeout", 2).commit();
            Ops.home(app);
            app.click("Early Dismissal");
            app.follow();
            app.type(R.id.editTextStudentID, "100104");
            app.click("Search");
            app.follow();
            app.click("Martinez, Diego");
            assertTrue(app.follow() instanceof ShowAttResultActivity);
            assertTrue(app.screenText(), app.screenText().contains("Attendance Updated") && app.screenText().contains("ED"));
            // The early-dismissal record carries the event name and the attendance code GU the app
            // sent.
            Element r = records(app, AppDriver.gu(4)).get(0);
            assertEquals("earlydismiss", r.getAttribute("EventName"));
            assertEquals("50000000-0000-0000-0000-000000000004", r.getAttribute("AttCodeGU"));
            // With continuous scan on, a result left before its countdown ends opens nothing later.
            app.back();
            // Idling runs any delayed work, then every intent started since is taken and none may
            // open manual entry.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            for (android.content.Intent started = app.takeStarted(); started != null; started = app.takeStarted())
                assertFalse(started.toString(), started.getComponent().getClassName().equals(ManualEntryOfAttActivity.class.getName()));
        }
    }

    @Test
    public void lunchCheckOutNeedsTheBellScheduleAndRecordsTheLunchCode() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Ops.home(app);
            app.click("Lunch Check Out");
            // Without the bell schedule setting, lunch check-out is refused with this dialog.
            assertTrue(app.dialogText(), app.dialogText().contains("you must use 'Use Bell Schedule Time"));
            app.click("Ok");

            // Turning the bell schedule on lets the same cell open manual entry.
            RuntimeEnvironment.getApplication().getSharedPreferences("AdminVUEPreferences", 0).edit()
                    .putString("checkBoxUseBellSchedule", "1").commit();
            app.click("Lunch Check Out");
            Ops.followTo(app, ManualEntryOfAttActivity.class);
            app.type(R.id.editTextStudentID, "100102");
            app.click("Search");
            app.follow();
            app.click("Carter, Ben");
            Ops.followTo(app, ShowAttResultActivity.class);
            assertTrue(app.screenText(), app.screenText().contains("Lunch Check Out") && app.screenText().contains("Checked out for lunch"));
            // The lunch record is saved with the EventName "lunchperiod".
            assertEquals("lunchperiod", records(app, AppDriver.gu(2)).get(0).getAttribute("EventName"));
        }
    }
}
