/*
 * Walks a student's grade book: the period view with class marks, a switch of report period, and a
 * class's assignment list. From there it opens the category summary, the standards rollup, a
 * single standard, and then one assignment and its standards. back() returns to the assignment
 * screen before each further row is opened, so the order of clicks matters. Two failure tests
 * follow. One stops the driver's server before a period reload and expects the empty-grades
 * dialog. The other removes the gradebook setup record and expects the server's message.
 */
package jobs.record;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendanix.AdminVUE.GradeBook.AssignDetailsActivity;
import com.fendanix.AdminVUE.GradeBook.AssignShowAllStandardsDetailsActivity;
import com.fendanix.AdminVUE.GradeBook.AssignShowAllStandardsSingleStdActivity;
import com.fendanix.AdminVUE.GradeBook.AssignStandardsDetailsActivity;
import com.fendanix.AdminVUE.GradeBook.AssignmentActivity;
import com.fendanix.AdminVUE.GradeBook.GBSummaryDetailsActivity;
import com.fendanix.AdminVUE.GradeBook.GradeBookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** J22: a student's grade book: marks by report period, a class's assignments, its summary and an assignment's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GradeBookTest {

    @Test
    public void gradeBookShowsMarksPeriodsAssignmentsAndSummary() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            assertTrue(RecordFlow.module(app, "Thompson", "Thompson, Ava", "Grade Book") instanceof GradeBookActivity);
            String shown = app.screenText();
            // The default period's label, a class row, its teacher and two marks must all show
            // before any change.
            assertTrue(shown, shown.contains("Quarter 2 (10/19/2026-12/18/2026)") && shown.contains("1: Algebra II")
                    && shown.contains("Teacher:Kim Nguyen") && shown.contains("B(81)") && shown.contains("A(90)"));
            // Another report period: the marks come from that period's assignments.
            app.click("Quarter 2 (10/19/2026-12/18/2026)");
            // The first click opens the chooser at the current period's label, and the second
            // picks the other period, which reloads the marks. The old mark must then be gone.
            app.click("Quarter 1 (08/17/2026-10/16/2026)");
            shown = app.screenText();
            assertTrue(shown, shown.contains("Quarter 1 (08/17/2026-10/16/2026)") && shown.contains("A(91)") && !shown.contains("B(81)"));

            app.click("1: Algebra II");
            assertTrue(app.follow() instanceof AssignmentActivity);
            shown = app.screenText();
            // Assignment rows read as date, dash and title, and that exact label is clicked later
            // to open the test's details. Scores show both as points and as a percentage.
            assertTrue(shown, shown.contains("Quarter 1: A(91)") && shown.contains("09/03/2026 - Expressions Homework")
                    && shown.contains("18 / 20") && shown.contains("10/05/2026 - Unit 1 Test") && shown.contains("92.0%"));
            app.click("Summary");
            assertTrue(app.follow() instanceof GBSummaryDetailsActivity);
            shown = app.screenText();
            // The summary lists each category with its weight and a weighted total.
            assertTrue(shown, shown.contains("Homework") && shown.contains("40%") && shown.contains("TOTAL") && shown.contains("91.2%"));
            // Back to the assignment screen, where the standards link sits.
            app.back();
            // The standards the class's assignments measure, averaged over the period, and one of them.
            app.click("Show All Standards");
            assertTrue(app.follow() instanceof AssignShowAllStandardsDetailsActivity);
            shown = app.screenText();
            // Each standard shows its average over the period on a four-point scale.
            assertTrue(shown, shown.contains("A.SSE.1 Interpret the structure of expressions") && shown.contains("3.5/4"));
            app.click("A.SSE.1 Interpret the structure of expressions");
            assertTrue(app.follow() instanceof AssignShowAllStandardsSingleStdActivity);
            shown = app.screenText();
            assertTrue(shown, shown.contains("Expressions Homework") && shown.contains("Unit 1 Test") && shown.contains("4/4"));
            // Two backs leave the single standard and then the standards list, landing on the
            // assignment list again.
            app.back();
            app.back();
            app.click("10/05/2026 - Unit 1 Test");
            assertTrue(app.follow() instanceof AssignDetailsActivity);
            shown = app.screenText();
            assertTrue(shown, shown.contains("92 / 100") && shown.contains("Test") && shown.contains("Quarter 1 (08/17/2026-10/16/2026)"));
            // The details screen must show only the chosen assignment, not another one from the
            // same class.
            assertFalse(shown, shown.contains("Graphing Homework"));
            // The first row opens the standards the assignment measures.
            app.click("Score");
            // The Score row leads to the standards this one assignment measures, with its own
            // score rather than the period average.
            assertTrue(app.follow() instanceof AssignStandardsDetailsActivity);
            shown = app.screenText();
            assertTrue(shown, shown.contains("A.SSE.1 Interpret the structure of expressions") && shown.contains("4/4"));
        }
    }

    /** A period whose reload fails shows no grades instead of closing the app. */
    @Test
    public void periodReloadThatFailsShowsNoGrades() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            RecordFlow.module(app, "Thompson", "Thompson, Ava", "Grade Book");
            // With the server stopped, the next period request fails. The expected outcome is the
            // no-grades dialog, not a crash.
            app.server.stop();
            app.click("Quarter 2 (10/19/2026-12/18/2026)");
            app.click("Quarter 1 (08/17/2026-10/16/2026)");
            assertTrue(app.dialogText(), app.dialogText().contains("No assignment added or grades posted."));
        }
    }

    @Test
    public void gradeBookErrorShowsTheServerMessage() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            RecordFlow.menu(app, "Thompson", "Thompson, Ava");
            // The setup is looked up by its OrgGU attribute. Deleting it after the menu is open
            // means only the Grade Book request finds none.
            Element setup = app.server.data.one("GradebookSetup", "OrgGU", "10000000-0000-0000-0000-000000000001");
            setup.getParentNode().removeChild(setup);
            app.click("Grade Book");
            app.follow();
            assertTrue(app.dialogText(), app.dialogText().contains("No grade book is set up for Lakeside High School."));
        }
    }
}
