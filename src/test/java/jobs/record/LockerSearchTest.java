/*
 * Exercises locker search from Home in two ways. A locker number search lists the matching lockers
 * and opens one locker's details and its extra page. A student last-name search opens the chosen
 * student's locker. A third test covers the form's prompt when the number is empty and the
 * server's message for a number with no locker, and requires that no locker details stay on
 * screen.
 */
package jobs.record;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendanix.AdminVUE.LockerSearch.LockerInfoDetailsActivity;
import com.fendanix.AdminVUE.LockerSearch.LockerInfoDetailsMoreActivity;
import com.fendanix.AdminVUE.LockerSearch.LockerInfoForStudentActivity;
import com.fendanix.AdminVUE.LockerSearch.LockerSearchActivity;
import com.fendanix.AdminVUE.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** J27: locker search by number and by student, and a locker's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LockerSearchTest {

    @Test
    public void searchByNumberShowsLockersAndDetails() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            assertTrue(RecordFlow.home(app, "Locker Search") instanceof LockerSearchActivity);
            // The typed digits must match the first two lockers listed and leave out one whose
            // number does not contain them.
            app.type(R.id.editTextLockerNumber, "10");
            app.click("Search");
            String shown = app.screenText();
            assertTrue(shown, shown.contains("101") && shown.contains("102") && !shown.contains("215"));
            app.click("101");
            assertTrue(app.follow() instanceof LockerInfoDetailsActivity);
            shown = app.screenText();
            // The details show condition, hall, position, combination and every student assigned
            // to the locker.
            assertTrue(shown, shown.contains("Good") && shown.contains("North Hall") && shown.contains("Top") && shown.contains("12-34-56")
                    && shown.contains("Thompson, Ava") && shown.contains("Thompson, Chloe"));
            app.click("Show More");
            assertTrue(app.follow() instanceof LockerInfoDetailsMoreActivity);
            shown = app.screenText();
            // The extra page adds per-student information such as grade level for each assignee.
            assertTrue(shown, shown.contains("None") && shown.contains("Grade 9") && shown.contains("Grade 12") && shown.contains("Thompson, Chloe"));
        }
    }

    @Test
    public void searchByStudentShowsTheStudentsLocker() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            RecordFlow.home(app, "Locker Search");
            // Switching the mode swaps the number field for a student last-name field.
            app.click("By Student");
            app.type(R.id.editTextStudentLastName, "Carter");
            app.click("Search");
            app.click("Carter, Ben");
            assertTrue(app.follow() instanceof LockerInfoForStudentActivity);
            String shown = app.screenText();
            // Only the chosen student's locker appears, not the other locker found by number
            // earlier.
            assertTrue(shown, shown.contains("Carter, Ben") && shown.contains("102") && !shown.contains("101"));
        }
    }

    @Test
    public void unknownLockerShowsTheServerMessage() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            RecordFlow.home(app, "Locker Search");
            app.click("Search");
            // An empty number field gets the form's own prompt.
            assertTrue(app.dialogText(), app.dialogText().contains("Please enter locker number to search."));
            app.click("Ok");
            app.type(R.id.editTextLockerNumber, "9");
            app.click("Search");
            // A number with no match gets the server's message, naming the number.
            assertTrue(app.dialogText(), app.dialogText().contains("No locker found with number 9."));
            // A failed search must leave no earlier locker details on screen.
            assertFalse(app.screenText().contains("North Hall"));
        }
    }
}
