/*
 * Robolectric tests for the check-in/check-out score grid and for detention sessions, each driving
 * the app from login through AppDriver. Setup changes records in the in-memory server data
 * (app.server.data), and the assertions read those records back, so a pass shows the server saw
 * the change and not only the screen. cell finds a score spinner by its place among the grid's
 * children, and openGrid opens that grid from the student list. Delayed saves are forced by idling
 * the main looper past their delay. The detention tests go from starting a session through adding
 * students, check-out and ending, to history, and cover a start the server refuses.
 */
package jobs.schoolops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.fendanix.AdminVUE.CICO.CICO_DataEntryModuleActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.DetentionSession.CreateNewDetentionSessionActivity;
import com.fendanix.Modules.DetentionSession.DetentionHistoryActivity;
import com.fendanix.Modules.DetentionSession.ResumeDetentionSessionActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;

import schoolserver.SchoolData;
import testsupport.AppDriver;

/** J36 check-in/check-out, J37 detention sessions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1000dp")
public class CicoDetentionTest {

    /** The score spinner of the first day's grid in the expectation's row, for the n-th schedule (from 0). */
    private static Spinner cell(AppDriver app, String expectation, int schedule) {
        // Only the first day's row is used; getChildAt returns the first laid-out child, so this
        // relies on the list having built its rows.
        ListView days = app.current().findViewById(R.id.lvDataEntryInfo);
        GridLayout grid = days.getChildAt(0).findViewById(R.id.gridLayout);
        // The grid's children run in row order: an expectation's label, then one spinner per
        // schedule, so the spinner for schedule n sits n + 1 places after the label (schedule 0 is
        // at i + 1).
        for (int i = 0; i < grid.getChildCount(); i++)
            if (grid.getChildAt(i) instanceof android.widget.TextView && expectation.contentEquals(((android.widget.TextView) grid.getChildAt(i)).getText()))
                return (Spinner) grid.getChildAt(i + 1 + schedule);
        // A label that is missing fails loudly instead of handing back some other cell.
        throw new IllegalStateException("No row " + expectation);
    }

    private static CICO_DataEntryModuleActivity openGrid(AppDriver app) {
        app.click("Ava Thompson");
        // The cast holds only if tapping the student's name opens the data-entry grid; otherwise
        // the test stops here with a ClassCastException.
        return (CICO_DataEntryModuleActivity) app.follow();
    }

    @Test
    public void dashboardPagesAndAChangedScoreIsSaved() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // A second enrolment gives one of the first page's ten students two rows.
            app.server.data.add(null, "CICOEnrollment", "Id", "160", "StudentGU", AppDriver.gu(2), "Goal", "80",
                    "StartDate", "8/31/2026", "EndDate", "6/11/2027");
            Ops.home(app);
            app.openCell("Check In Check Out");
            ListView list = app.current().findViewById(R.id.lvStudentSearchInfo);
            // Ten students, eleven rows, on the first page; Load More brings the last, who has two enrolments.
            assertEquals(11, list.getAdapter().getCount());
            // getView with a null convertView builds a fresh row for the last position, and the
            // Load More control in that row is checked and clicked.
            View last = list.getAdapter().getView(10, null, list);
            assertEquals(View.VISIBLE, last.findViewById(R.id.rl_LoadMore).getVisibility());
            last.findViewById(R.id.rl_LoadMore).performClick();
            // Idling lets the load finish. The list is looked up again, and its count of 13 is the
            // first page's 11 rows plus 2 for the last student's two enrolments.
            app.idle();
            list = app.current().findViewById(R.id.lvStudentSearchInfo);
            assertEquals(13, list.getAdapter().getCount());

            openGrid(app);
            String shown = app.screenText();
            assertTrue(shown, shown.contains("Morning") && shown.contains("Be Respectful") && shown.contains("Be Responsible"));
            Spinner respectfulMorning = cell(app, "Be Respectful", 0);
            respectfulMorning.setSelection(3); // "2 - Met"
            app.idle();
            // Edits are saved three seconds after the last change.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            app.idle();
            // The grid's student has enrolment 101, and the saved score is matched by schedule 11,
            // expectation 21 and score 3, the server data's IDs for the edited cell.
            List<Element> scores = SchoolData.all(app.server.data.one("CICOEnrollment", "Id", "101"), "CICOScore");
            // The date is read off the screen instead of being computed, so the check holds
            // whichever day the grid starts with.
            String firstDay = ((android.widget.TextView) ((ListView) app.current().findViewById(R.id.lvDataEntryInfo))
                    .getChildAt(0).findViewById(R.id.textViewEntryDate)).getText().toString();
            boolean saved = false;
            // With |=, the loop passes if any one score matches; it does not stop at the first
            // match.
            for (Element s : scores)
                saved |= s.getAttribute("Date").equals(firstDay) && s.getAttribute("ScheduleID").equals("11")
                        && s.getAttribute("ExpectationID").equals("21") && s.getAttribute("ScoreID").equals("3");
            assertTrue("not saved for " + firstDay, saved);

            // Going back and opening the grid again reloads it, so the shown selection proves the
            // saved score comes back from the server.
            app.back();
            openGrid(app);
            assertEquals("2 - Met", cell(app, "Be Respectful", 0).getSelectedItem());
        }
    }

    /** A score changed just before the app goes to the background is saved once it is back. */
    @Test
    public void aScoreChangedBeforeTheAppIsLeftIsSavedOnReturn() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Ops.home(app);
            app.openCell("Check In Check Out");
            CICO_DataEntryModuleActivity grid = openGrid(app);
            cell(app, "Be Respectful", 0).setSelection(3); // "2 - Met"
            app.idle();
            // Instrumentation drives the lifecycle by hand, from pause and stop through restart,
            // start and resume, as when the app is left and reopened before the save delay ends.
            android.app.Instrumentation home = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
            home.callActivityOnPause(grid);
            home.callActivityOnStop(grid);
            home.callActivityOnRestart(grid);
            home.callActivityOnStart(grid);
            home.callActivityOnResume(grid);
            // Idling starts only after resume, so the score must be saved by the time the test
            // looks, whatever pause and stop did with the pending save.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            app.idle();
            String firstDay = ((android.widget.TextView) ((ListView) grid.findViewById(R.id.lvDataEntryInfo))
                    .getChildAt(0).findViewById(R.id.textViewEntryDate)).getText().toString();
            boolean saved = false;
            for (Element s : SchoolData.all(app.server.data.one("CICOEnrollment", "Id", "101"), "CICOScore"))
                saved |= s.getAttribute("Date").equals(firstDay) && s.getAttribute("ScheduleID").equals("11")
                        && s.getAttribute("ExpectationID").equals("21") && s.getAttribute("ScoreID").equals("3");
            assertTrue("not saved for " + firstDay, saved);
        }
    }

    @Test
    public void detentionSessionFromStartToHistory() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            AppDriver.camera();
            Ops.home(app);
            app.openCell("Manage Detention Session");
            assertTrue(app.current() instanceof CreateNewDetentionSessionActivity);
            app.click("After School Detention");
            app.follow();
            app.click("+"); // 1.25 hours
            app.click("Start Session");
            assertTrue(app.follow() instanceof ResumeDetentionSessionActivity);
            // 1.25 hours is 75 minutes, shown as 1 hour 15 minutes.
            assertTrue(app.screenText(), app.screenText().contains("After School Detention") && app.screenText().contains("1 hour 15 minutes"));

            // Two students by ID: one typed in the search, one scanned; an unknown ID is refused.
            app.click("Add Student");
            app.follow();
            app.click("Search by Student Name");
            app.follow();
            app.type(R.id.editTextStudentID, "100101");
            app.click("Search");
            app.follow();
            app.click("Thompson, Ava");
            app.click("Add Student");
            app.follow();
            app.click("Scan Student ID");
            // Ops.scan returns a result with SCAN_RESULT set to this text to the screen that
            // started the scanner; this ID matches no student.
            Ops.scan(app, "999999");
            assertTrue(app.dialogText(), app.dialogText().contains("Student ID 999999 was not found."));
            app.click("Ok");
            app.click("Scan Student ID");
            Ops.scan(app, "100102");
            String shown = app.screenText();
            assertTrue(shown, shown.contains("Thompson, Ava") && shown.contains("Carter, Ben"));
            // A checked-in student's photo is kept under the student's school-year GU.
            java.io.File images = app.current().getDir("imageDir", android.content.Context.MODE_PRIVATE);
            // The photo is expected under the student record's StudentSchoolYearGU, and the
            // absence of null.png shows the name was not built from a missing value.
            String ssy = app.server.data.one("Student", "SisNumber", "100101").getAttribute("StudentSchoolYearGU");
            assertTrue(new java.io.File(images, ssy + ".png").exists() && !new java.io.File(images, "null.png").exists());
            // Ava owes 3 hours and has served 1.
            assertTrue(shown, shown.contains("Total hours:\n3.00\nServed hours:\n1.00\nBalance:\n2"));

            // Ben checked in half an hour ago; the roster reloads after Ava's checkout.
            for (Element a : app.server.data.all("DetentionAttendee"))
                if (a.getAttribute("StudentGU").equals(AppDriver.gu(2)))
                    a.setAttribute("CheckInTime", java.time.LocalDateTime.now().minusMinutes(30).format(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss")));

            // Check Ava out 45 minutes after the check-in the dialog shows: the app counts the
            // hours from that time's hour and minute (the clock may have moved on since).
            app.click("Thompson, Ava");
            // Tapping the name opens the check-out dialog, which is the last dialog shown.
            Dialog checkout = app.shownDialogs().get(app.shownDialogs().size() - 1);
            TimePicker picker = checkout.findViewById(R.id.tp_CheckoutTime_Value);
            String checkIn = ((android.widget.TextView) checkout.findViewById(R.id.tv_CheckInAt_Value)).getText().toString();
            // The check-in shows as 12-hour time with seconds. Adding 45 minutes to 09:10:30 AM
            // gives 09:55:30, and the picker keeps only 09:55, so the app counts 45 minutes, that
            // is 0.75 hours.
            LocalTime out = LocalTime.parse(checkIn, DateTimeFormatter.ofPattern("hh:mm:ss a")).plusMinutes(45);
            picker.setHour(out.getHour());
            picker.setMinute(out.getMinute());
            app.click("Save");
            assertTrue(app.dialogText(), app.dialogText().contains("Thompson, Ava checked out with 0.75 hours served."));
            app.click("Ok");
            // Served hours rise from 1.00 by 0.75 to 1.75.
            assertTrue(app.screenText(), app.screenText().contains("Served hours:\n1.75"));
            // Saved as the picker shows it on opening: checked out now.
            app.click("Carter, Ben");
            app.click("Save");
            // Only the start of the message is matched, so digits after 0.5 are not checked.
            assertTrue(app.dialogText(), app.dialogText().contains("Carter, Ben checked out with 0.5"));
            app.click("Ok");

            app.click("End Session");
            assertTrue(app.dialogText(), app.dialogText().contains("Session Ended."));
            Element session = app.server.data.all("DetentionSession").get(0);
            // The ended flag is stored as the string "true"; get(0) takes the first session
            // record, which the test expects to be the one just ended.
            assertEquals("true", session.getAttribute("Ended"));
            app.click("History");
            assertTrue(app.follow() instanceof DetentionHistoryActivity);
            // History shows the session under today's date in MM/dd/yyyy form.
            String today = LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
            assertTrue(app.screenText(), app.screenText().contains("After School Detention") && app.screenText().contains(today));
        }
    }

    @Test
    public void sessionTheServerRefusesShowsWhy() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Ops.home(app);
            app.openCell("Manage Detention Session");
            app.click("After School Detention");
            app.follow();
            // Clearing OrgGU on every session type after the screen has opened makes the server
            // refuse the start; the dialog must show the server's reason.
            for (Element type : app.server.data.all("DetentionSessionType")) type.setAttribute("OrgGU", "");
            app.click("Start Session");
            assertTrue(app.dialogText(), app.dialogText().contains("The session type is not used at this school."));
        }
    }
}
