/*
 * Robolectric tests that log in through AppDriver and walk the app's menus to one student's
 * attendance screens and to the scanned-attendance report. attendanceOf holds the shared path from
 * Home to a student's attendance list, and the first two tests start from it. Each test opens its
 * own driver in try-with-resources, so no screen or server state carries from one test to the
 * next. The report test first checks the empty case, then picks a date, reads the rows and checks
 * the share intent and the PDF file it points at.
 */
package jobs.schoolops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.fendanix.AdminVUE.Attendance.AttendDetailActivity;
import com.fendanix.AdminVUE.Attendance.AttendSummaryActivity;
import com.fendanix.AdminVUE.Attendance.AttendanceActivity;
import com.fendanix.AdminVUE.Attendance.DailyAttendSummaryactivity;
import com.fendanix.AdminVUE.R;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.AppDriver;
import testsupport.ShadowPdfDocument;

import static org.robolectric.Shadows.shadowOf;

/** J33 a student's attendance, J34 the scanned-attendance report and its PDF (J35 is not offered). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1000dp", shadows = {MeasuredWebView.class, ShadowPdfDocument.class})
public class AttendanceReviewTest {

    /** From Home through the main search and the student menu to the student's attendance. */
    private static void attendanceOf(AppDriver app, String id, String name) {
        // Logging in comes first; each later click looks for its text on the screen that the
        // previous follow reached, so these steps must keep the app's own menu order.
        Ops.home(app);
        app.openCell("Search Screen");
        app.type(R.id.etStudentID, id);
        app.click("Search");
        // follow moves the driver on to the screen that the click started; without it, the next
        // click would search the list screen for the student's name.
        app.follow();
        app.click(name);
        app.follow();
        app.click("Student Menu");
        app.follow();
        app.click("Attendance");
        // Checking the type here makes a wrong turn anywhere on the path fail at once, not at a
        // later assertion about screen text.
        assertTrue(app.follow() instanceof AttendanceActivity);
    }

    @Test
    public void periodAttendanceDetailsAndSummary() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            attendanceOf(app, "100101", "Thompson, Ava");
            String shown = app.screenText();
            // The list holds three dates, and the middle one is opened next; passing shown as the
            // message prints the whole screen when the check fails.
            assertTrue(shown, shown.contains("11/10/2026") && shown.contains("11/03/2026") && shown.contains("10/20/2026"));
            app.click("11/03/2026");
            assertTrue(app.follow() instanceof AttendDetailActivity);
            shown = app.screenText();
            assertTrue(shown, shown.contains("Details for:11/03/2026") && shown.contains("English 10") && shown.contains("Maria Gomez")
                    && shown.contains("Biology") && shown.contains("Excused"));
            app.click("Summary");
            assertTrue(app.follow() instanceof AttendSummaryActivity);
            // Period columns 01..; excused in periods 2 and 3, tardy in period 1, absent in period 3.
            shown = app.screenText();
            // The expected strings assume that screen text puts each view's text on its own line,
            // so adjacent numbers prove the period headers appear in order with nothing between
            // them.
            assertTrue(shown, shown.contains("01\n02\n03"));
            assertTrue(shown, shown.contains("0\n1\n1\n0"));
        }
    }

    @Test
    public void dailyAttendanceAndSummary() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            attendanceOf(app, "200201", "Khan, Farah");
            String shown = app.screenText();
            assertTrue(shown, shown.contains("11/12/2026") && shown.contains("Tardy") && shown.contains("Bus late")
                    && shown.contains("11/05/2026") && shown.contains("Absent"));
            app.click("Summary");
            assertTrue(app.follow() instanceof DailyAttendSummaryactivity);
            // excused, unexcused, tardies, activities, unexcused tardies; then the same totals
            assertTrue(app.screenText(), app.screenText().contains("0\n1\n1\n0\n0\nTotal\n0\n1\n1\n0\n0"));
        }
    }

    @Test
    public void scannedAttendanceForADateIsSharedAsAPdf() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Ops.home(app);
            app.openCell("Reviewed Scanned Att");
            // On opening, the report covers today, which has no scans, so Email Report shows a
            // dialog instead of sharing anything.
            app.click("Email Report"); // no scans today
            assertTrue(app.dialogText(), app.dialogText().contains("No data found!"));
            app.click("Ok");
            app.click(R.id.rl_Date);
            // The date row opens a picker; it is the last dialog shown, so it is taken from the
            // end of the list.
            DatePickerDialog picker = (DatePickerDialog) app.shownDialogs().get(app.shownDialogs().size() - 1);
            // DatePickerDialog counts months from zero, so 11 selects the twelfth month, which the
            // next assertion finds as 12 in the shown date.
            picker.updateDate(2026, 11, 1);
            app.click("OK");
            String shown = app.screenText();
            assertTrue(shown, shown.contains("12/01/2026") && shown.contains("100102  Carter, Ben") && shown.contains("EN210 - English 10 (204)")
                    && shown.contains("Picked up by father"));

            app.click("Email Report");
            // Idling the main looper for two seconds runs any delayed main-thread work of the
            // report before the started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent chooser = app.takeStarted();
            // The started intent is a chooser, and the real send intent is carried inside it under
            // EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("application/pdf", send.getType());
            assertEquals("Attendance Report - 12/01/2026", send.getStringExtra(Intent.EXTRA_SUBJECT));
            Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content://com.fendanix.AdminVUE.provider/download/AttReport.pdf", pdf.toString());
            // The shared URI and this file both end in the same name; a file that starts with the
            // PDF header shows that a real document was written there and the file is not empty.
            java.io.File file = new java.io.File(Environment.getExternalStorageDirectory(), "Download/AdminVUE/AttReport.pdf");
            assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).startsWith("%PDF"));
        }
    }
}
