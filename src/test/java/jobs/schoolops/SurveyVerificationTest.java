/*
 * Drives the daily survey and student verification screens through AppDriver and checks both what
 * each screen shows and what the server's data holds afterward. Each test starts a fresh driver in
 * try-with-resources, goes to Home with Ops.home, opens a grid cell, and then moves on with clicks
 * and follow(), so every step acts on the screen the previous step left current. The answer and
 * find helpers cover the two repeated interactions: typing into one survey question row, and
 * running the search screen. The verification tests change server records (a lookup row, the setup
 * row) before opening screens, so the app loads the altered data.
 */
package jobs.schoolops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.StudentVerification.VerificationActivity;
import com.fendanix.AdminVUE.StudentVerification.VerificationSetupActivity;
import com.fendanix.Modules.DailySurvey.DS_StudentListActivity;
import com.fendanix.Modules.DailySurvey.DS_UpdateRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;

import testsupport.AppDriver;

/** J38 the daily survey, J39 student verification and its setup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1000dp")
public class SurveyVerificationTest {

    /**
     * Sets one question's answer through the RecyclerView child at that index; getChildAt counts
     * the children currently laid out, not adapter positions, so a row scrolled out of view would
     * not be reachable this way.
     */
    private static void answer(AppDriver app, int row, String text) {
        RecyclerView questions = app.current().findViewById(R.id.rv_Questions);
        ((EditText) questions.getChildAt(row).findViewById(R.id.et_Answer)).setText(text);
    }

    /**
     * Opens the search screen from the search icon and follows it so the typing lands there, then
     * fills one field and submits; the caller then follows whatever screen the search starts.
     */
    private static void find(AppDriver app, int field, String text) {
        app.click(R.id.iv_Search);
        app.follow();
        app.type(field, text);
        app.click("Search");
    }

    @Test
    public void surveyIsAnsweredSavedAndShownAgain() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Ops.home(app);
            app.openCell("Daily Survey");
            // A name that several students share opens the list to choose from.
            find(app, R.id.et_LastName, "Thompson");
            // follow() returns the newly started activity; a last name matching several students
            // lands on the list screen rather than on a record.
            assertTrue(app.follow() instanceof DS_StudentListActivity);
            app.back();

            // A student ID matches exactly one student, so the search goes straight to the record
            // screen.
            find(app, R.id.et_StudentID, "100101");
            assertTrue(app.follow() instanceof DS_UpdateRecordActivity);
            String shown = app.screenText();
            assertTrue(shown, shown.contains("Thompson, Ava") && shown.contains("Have you had a fever or cough in the last 24 hours?")
                    && shown.contains("Who drove you to school today?") && shown.contains("Temperature (F)"));
            // "Yes" answers question 0, so rows 1 and 2 are the typed answers: the driver and the
            // temperature.
            app.click("Yes");
            answer(app, 1, "Mom");
            answer(app, 2, "120");
            app.click("Save");
            // A temperature of 120 fails validation, so Save shows this dialog instead of saving,
            // and the answers stay on screen for correction.
            assertTrue(app.dialogText(), app.dialogText().contains("Please enter valid value for question: Temperature (F)"));
            app.click("Ok");
            // The same row gets a valid value; the second Save then succeeds.
            answer(app, 2, "98.6");
            app.click("Save");
            assertTrue(app.dialogText(), app.dialogText().contains("Survey data saved!"));
            // One SurveyAnswerRecord per question, three in all, shows that every answer was
            // stored for this student, including the button answer.
            assertEquals(3, app.server.data.where("SurveyAnswerRecord", "StudentGU", AppDriver.gu(1)).size());
            app.click("Ok");
            app.back();

            // Opening the same student again on the same day shows the existing record, with the
            // saved answers loaded back into their rows.
            find(app, R.id.et_StudentID, "100101");
            app.follow();
            assertTrue(app.screenText(), app.screenText().contains("already has a record for today"));
            RecyclerView questions = app.current().findViewById(R.id.rv_Questions);
            assertEquals("Mom", ((EditText) questions.getChildAt(1).findViewById(R.id.et_Answer)).getText().toString());
            assertEquals("98.6", ((EditText) questions.getChildAt(2).findViewById(R.id.et_Answer)).getText().toString());
        }
    }

    /** The Yes and No buttons each record their own answer, also when pressed again. */
    @Test
    public void yesAndNoButtonsRecordTheirOwnAnswer() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Ops.home(app);
            app.openCell("Daily Survey");
            find(app, R.id.et_StudentID, "100101");
            app.follow();
            answer(app, 1, "Mom");
            answer(app, 2, "98.6");
            app.click("No");
            app.click("Save");
            app.click("Ok");
            // The first question's record is looked up by its QuestionGU; after No, its Answer is
            // "N".
            assertEquals("N", app.server.data.one("SurveyAnswerRecord", "QuestionGU", "81000000-0000-0000-0000-000000000001").getAttribute("Answer"));
            // Pressing Yes twice checks that a repeated press records Yes again rather than
            // switching back.
            app.click("Yes");
            app.click("Yes");
            app.click("Save");
            app.click("Ok");
            assertEquals("Y", app.server.data.one("SurveyAnswerRecord", "QuestionGU", "81000000-0000-0000-0000-000000000001").getAttribute("Answer"));
        }
    }

    @Test
    public void verificationShowsEachCheckAndUsesTheChangedSetup() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            AppDriver.camera();
            // Adds a GPA definition lookup, so the setup screen's GPA drop-down offers the
            // "Current term GPA" entry picked later; its LookupValue is what the saved setup must
            // reference.
            app.server.data.add(null, "GPADefLookup", "LookupDesc", "Current term GPA", "LookupValue", "82000000-0000-0000-0000-000000000012");
            Ops.home(app);
            assertTrue(app.openCell("Student Verification") instanceof VerificationActivity);
            app.click("Scan");
            Ops.scan(app, "100102");
            String shown = app.screenText();
            // screenText puts each label and its status on separate lines, hence "Enrollment\nOK";
            // excluding "NOT OK" anywhere means every check passed for this student.
            assertTrue(shown, shown.contains("Carter, Ben") && !shown.contains("NOT OK")
                    && shown.contains("Enrollment\nOK") && shown.contains("Fee\nOK") && shown.contains("Academic\nOK"));

            // Ava owes a fee and detention hours and has an unexcused absence.
            app.click("Scan");
            Ops.scan(app, "100101");
            shown = app.screenText();
            assertTrue(shown, shown.contains("Thompson, Ava") && shown.contains("Enrollment\nOK") && shown.contains("Attendance\nNOT OK")
                    && shown.contains("Fee\nNOT OK") && shown.contains("Discipline\nNOT OK") && shown.contains("Academic\nOK"));

            // The setup now allows up to four unexcused absences.
            app.click(R.id.ib_VerifySettings);
            // The settings button opens the setup screen over verification.
            assertTrue(app.follow() instanceof VerificationSetupActivity);
            app.click(R.id.rl_AttendanceCodeDropDown);
            app.pick("Fewer than 5 unexcused absences");
            app.click(R.id.rl_GPATypeDropDown);
            app.pick("Current term GPA");
            app.type(R.id.et_MinGPAValue, "2.5");
            app.type(R.id.et_MinDaysValue, "20");
            app.click("Save");
            // Saving writes the first VerificationSetup record: the attendance rule and GPA
            // definition chosen in the drop-downs, the typed minimums, and Enrollment still "1".
            Element setup = app.server.data.all("VerificationSetup").get(0);
            assertEquals("82000000-0000-0000-0000-000000000002", setup.getAttribute("AttendanceAndSuspentionGU"));
            assertEquals("1", setup.getAttribute("Enrollment"));
            assertEquals("82000000-0000-0000-0000-000000000012", setup.getAttribute("GPADef_GU"));
            assertEquals("2.5", setup.getAttribute("MinimumGPAValue"));
            assertEquals("20", setup.getAttribute("MinimumGPACalDaysInCurrentTerm"));
            // After saving, the setup screen closes and verification is current again, ready to
            // scan.
            assertTrue(app.current() instanceof VerificationActivity);
            app.click("Scan");
            Ops.scan(app, "100101");
            // With up to four unexcused absences now allowed, the same student's attendance check
            // passes.
            assertTrue(app.screenText(), app.screenText().contains("Attendance\nOK"));
        }
    }

    /** A setup that fails to load leaves its drop-downs empty, and a refused save keeps the screen open. */
    @Test
    public void setupTheServerRefusesShowsWhy() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Ops.home(app);
            app.openCell("Student Verification");
            // Removing the first setup record before the settings screen opens makes its load
            // fail, so the drop-downs have nothing to list.
            Element setup = app.server.data.all("VerificationSetup").get(0);
            setup.getParentNode().removeChild(setup);
            app.click(R.id.ib_VerifySettings);
            app.follow();
            assertTrue(app.dialogText(), app.dialogText().contains("Student verification is not set up for Lakeside High School."));
            // Every open dialog is dismissed, so the next dialogText reads only the dialog that
            // Save raises.
            app.shownDialogs().forEach(android.app.Dialog::dismiss);
            app.click(R.id.rl_GPATypeDropDown);
            // Save with nothing loaded is refused with the same message, and the setup screen
            // stays current.
            app.click("Save");
            assertTrue(app.dialogText(), app.dialogText().contains("Student verification is not set up for Lakeside High School."));
            assertTrue(app.current() instanceof VerificationSetupActivity);
        }
    }
}
