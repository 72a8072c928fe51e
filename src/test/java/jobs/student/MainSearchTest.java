package jobs.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.fendanix.AdminVUE.MainScreen.MainScreenActivity;
import com.fendanix.AdminVUE.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** J16: the main search finds students by name or ID and lists them; the code and period pickers. */
@RunWith(RobolectricTestRunner.class)
public class MainSearchTest {

    @Test
    public void searchByNameListsTheMatchingStudents() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Flow.searchScreen(app);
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
            assertNull(Flow.search(app, "", "Zed", ""));
            assertTrue(app.dialogText().contains("No student(s) found."));
            // With every field empty the search still asks for last names starting with "a".
            app.click("Ok");
            assertNull(Flow.search(app, "", "", ""));
            assertTrue(app.server.calls.get(app.server.calls.size() - 1).contains("<lastName>a</lastName>"));
        }
    }

    @Test
    public void pickersSetTheCodeAndPeriod() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            MainScreenActivity screen = Flow.searchScreen(app);
            app.click(R.id.bCode);
            String codes = app.dialogText();
            assertTrue(codes, codes.contains("TX"));
            app.click("TX");
            assertEquals("Code: TX", ((Button) screen.findViewById(R.id.bCode)).getText().toString());
            app.click(R.id.bPeriod);
            String periods = app.dialogText();
            assertTrue(periods, periods.contains("1") && periods.contains("7"));
            app.click("3");
            assertEquals("Period: 3", ((Button) screen.findViewById(R.id.bPeriod)).getText().toString());
        }
    }
}
