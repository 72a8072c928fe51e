/*
 * Drives the app from login through a student search and the student menu into the discipline
 * module, then checks the incident list, the detention totals and one incident's detail screen.
 * The second test deletes the student's record from the driver's server data after the menu is
 * open. The Discipline load then fails, and the server's error text must appear in a dialog. Each
 * test opens its own driver and closes it in try-with-resources.
 */
package jobs.record;

import static org.junit.Assert.assertTrue;

import com.fendanix.AdminVUE.Discipline.DisciplineActivity;
import com.fendanix.AdminVUE.Discipline.DisciplineDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.w3c.dom.Element;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** J24: a student's incidents with the detention hours, and one incident's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DisciplineTest {

    @Test
    public void disciplineListsIncidentsAndDetails() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            assertTrue(RecordFlow.module(app, "Thompson", "Thompson, Ava", "Discipline") instanceof DisciplineActivity);
            String shown = app.screenText();
            // Each check passes the whole screen text as the failure message, so a missing piece
            // reports everything that was shown.
            assertTrue(shown, shown.contains("09/22/2026 12:15 PM") && shown.contains("Disruptive Behavior") && shown.contains("Lee Park")
                    && shown.contains("Cafeteria") && shown.contains("Pushing in the lunch line (Apologized)"));
            // Detention: 3 hours given, 1 served, 2 still to serve.
            assertTrue(shown, shown.contains("Total Detention Hours:\n3.00\nServed:\n1.00\nBalance:\n2.00"));
            app.click("Disruptive Behavior");
            // The click on the incident row must lead to the details activity before its text is
            // read.
            assertTrue(app.follow() instanceof DisciplineDetailsActivity);
            shown = app.screenText();
            assertTrue(shown, shown.contains("Dana Reyes") && shown.contains("Lunch Detention") && shown.contains("2026-2027"));
        }
    }

    @Test
    public void disciplineErrorShowsTheServerMessage() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            RecordFlow.menu(app, "Thompson", "Thompson, Ava");
            // The student leaves the district while the menu is open.
            Element ava = app.server.data.one("Student", "SisNumber", "100101");
            ava.getParentNode().removeChild(ava);
            app.click("Discipline");
            app.follow();
            // The dialog must carry the server's wording, naming the missing student number.
            assertTrue(app.dialogText(), app.dialogText().contains("Student 100101 not found."));
        }
    }
}
