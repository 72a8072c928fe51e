/*
 * Tests the main search screen reached through Flow.searchScreen. Searches by name and by ID are
 * checked, along with the no-match message and the code and period pickers. The last test scans an
 * ID, which records a tardy with the chosen period. The scan() helper checks that the scanner was
 * requested and then delivers a result the way the scanner screen would.
 */
package jobs.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.fendanix.AdminVUE.ManualAttEntry.ShowAttResultActivity;

import com.fendanix.AdminVUE.MainScreen.MainScreenActivity;
import com.fendanix.AdminVUE.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.gradebook.ui.GradeDialog;
import testsupport.AppDriver;

/** J16: the main search finds students by name or ID and lists them; the code and period pickers. */
@RunWith(RobolectricTestRunner.class)
public class MainSearchTest {

    @Test
    public void searchByNameListsTheMatchingStudents() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Flow.searchScreen(app);
            // A lowercase part of a last name still matches both Thompsons across two grades.
            Flow.search(app, "", "thom", "");
            String shown = Flow.shown(app);
            assertTrue(shown, shown.contains("Thompson, Ava") && shown.contains("Thompson, Chloe"));
            assertTrue(shown, shown.contains("Lakeside High School") && shown.contains("Grade:10") && shown.contains("Grade:9"));
            assertFalse(shown, shown.contains("Carter"));
        }
    }

    @Test
    public void searchByIdIgnoresTheNameFields() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Flow.searchScreen(app);
            // When an ID is given, the last name typed with it is ignored.
            Flow.search(app, "100104", "Thompson", "");
            String shown = Flow.shown(app);
            assertTrue(shown, shown.contains("Martinez, Diego") && shown.contains("Grade:12"));
            assertFalse(shown, shown.contains("Thompson"));
        }
    }

    @Test
    public void noMatchShowsTheMessageAndOpensNoList() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Flow.searchScreen(app);
            // A null result means no student list screen was started.
            assertNull(Flow.search(app, "", "Zed", ""));
            assertTrue(app.dialogText().contains("No student(s) found."));
            // With every field empty the search still asks for last names starting with "a".
            app.click("Ok");
            assertNull(Flow.search(app, "", "", ""));
            // The newest recorded call is the empty search, sent with lastName set to "a".
            assertTrue(app.server.calls.get(app.server.calls.size() - 1).contains("<lastName>a</lastName>"));
        }
    }

    @Test
    public void pickersSetTheCodeAndPeriod() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            MainScreenActivity screen = Flow.searchScreen(app);
            // The picker's Cancel closes it with nothing chosen.
            app.click(R.id.bCode);
            app.click("Cancel");
            // After Cancel no GradeDialog remains shown.
            assertFalse(app.shownDialogs().stream().anyMatch(d -> d instanceof GradeDialog));
            app.click(R.id.bCode);
            String codes = app.dialogText();
            assertTrue(codes, codes.contains("TX"));
            app.click("TX");
            // The chosen code is written onto the button as "Code: " followed by the code.
            assertEquals("Code: TX", ((Button) screen.findViewById(R.id.bCode)).getText().toString());
            app.click(R.id.bPeriod);
            String periods = app.dialogText();
            // The period picker offers the numbers 1 through 7.
            assertTrue(periods, periods.contains("1") && periods.contains("7"));
            app.click("3");
            assertEquals("Period: 3", ((Button) screen.findViewById(R.id.bPeriod)).getText().toString());
        }
    }

    /** Scans an ID with the scanner and hands back what it read, as the scanner screen does. */
    static void scan(AppDriver app, String id) {
        app.click("Scan Student ID");
        // peekStarted checks that the scanner was requested, without taking the intent off the
        // queue.
        assertEquals(ZBarScannerActivity.class.getName(), app.peekStarted().getComponent().getClassName());
        // The ID is handed back under SCAN_RESULT, as a result to the search screen.
        app.deliver(new Intent().putExtra("SCAN_RESULT", id));
    }

    @Test
    public void scanRecordsATardyWithTheChosenCodeAndPeriod() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            MainScreenActivity screen = Flow.searchScreen(app);
            AppDriver.camera();
            app.click(R.id.bPeriod);
            app.click("2");
            // An ID that no student has gives a not-found message, and no tardy is recorded.
            scan(app, "999999");
            assertTrue(app.dialogText(), app.dialogText().contains("Student ID 999999 was not found."));
            app.click("Ok");
            scan(app, "100102");
            // The newest call is the tardy request. It carries the scanned ID and period 2 chosen
            // above; no code was picked, so tardyCode1 holds the one the screen starts with.
            String call = app.server.calls.get(app.server.calls.size() - 1);
            assertTrue(call, call.startsWith("TardyRecording") && call.contains("<sisNumber>100102</sisNumber>")
                    && call.contains("<tardyCode1>50000000-0000-0000-0000-000000000001</tardyCode1>") && call.contains("<periodNumber>2</periodNumber>"));
            assertTrue(app.follow() instanceof ShowAttResultActivity);
            assertTrue(Flow.shown(app), Flow.shown(app).contains("Carter"));
            // Back to the search screen for the next student, as the result screen goes: the scanner opens at once.
            Intent next = new Intent(app.current(), MainScreenActivity.class).putExtras(screen.getIntent()).putExtra("launchZBar", true)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            app.current().startActivity(next);
            app.follow();
            // With launchZBar set, the search screen starts the scanner as soon as it returns.
            assertEquals(ZBarScannerActivity.class.getName(), app.takeStarted().getComponent().getClassName());
        }
    }
}
