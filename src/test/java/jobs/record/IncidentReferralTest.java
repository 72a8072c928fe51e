/*
 * Builds incident referrals through the form: refer-to and location spinners, date and time
 * pickers, and a description dialog. It adds a violation list and a student search with a role per
 * student, then saves and checks the result on a student's discipline screen. Each helper opens
 * one sub-screen, fills it and returns with OK or Done, so callers chain them in the form's order.
 * The other tests start from a student's discipline screen, where the student is preselected and
 * saving returns to the reloaded list. One of them recreates the activity mid-form to check the
 * entries survive.
 */
package jobs.record;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.Spinner;

import com.fendanix.AdminVUE.AddIncidentReferral.IR_StudentListActivity;
import com.fendanix.AdminVUE.AddIncidentReferral.IncidentActivity;
import com.fendanix.AdminVUE.AddIncidentReferral.StudentRoleActivity;
import com.fendanix.AdminVUE.AddIncidentReferral.ViolationListActivity;
import com.fendanix.AdminVUE.Discipline.DisciplineActivity;
import com.fendanix.AdminVUE.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** J25: adding an incident referral from Home, and from a student's discipline screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class IncidentReferralTest {

    /**
     * Takes the most recently shown dialog as the last entry of the list. With none shown, the
     * index is -1 and the call throws.
     */
    private static android.app.Dialog top(AppDriver app) {
        return app.shownDialogs().get(app.shownDialogs().size() - 1);
    }

    /**
     * Types into the description dialog's input and confirms it with OK.
     */
    private static void describe(AppDriver app, String text) {
        app.click("Add Description*");
        app.type(R.id.editTextDialogUserInput, text);
        app.click("OK");
    }

    /**
     * Each name is clicked in order and must match a row label in the violation list, and Done
     * returns to the form.
     */
    private static void violation(AppDriver app, String... names) {
        app.click("Add Violations*");
        assertTrue(app.follow() instanceof ViolationListActivity);
        for (String n : names) app.click(n);
        app.click("Done");
    }

    /**
     * The role is set by spinner position, not label. In the test below, position 0 shows as
     * Offender and 2 as Witness.
     */
    private static void role(AppDriver app, int role, String comment) {
        app.click("Tap to set the role");
        assertTrue(app.follow() instanceof StudentRoleActivity);
        ((Spinner) app.view(R.id.spRole)).setSelection(role);
        // Idling lets the spinner's selection callback run before the comment is typed.
        app.idle();
        app.type(R.id.etComment, comment);
        app.click("Done");
    }

    @Test
    public void referralWithTwoStudentsIsSavedAndListed() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            assertTrue(RecordFlow.home(app, "Add Incident") instanceof IncidentActivity);
            String shown = app.screenText();
            assertTrue(shown, shown.contains("Classroom") && shown.contains("Cafeteria"));
            Spinner referTo = (Spinner) app.view(R.id.spRefer);
            referTo.setSelection(1);
            // The selected label is split on comma-space, so a label like "Last, First" gives
            // staff[0] = Last and staff[1] = First. The discipline row must later show "First
            // Last".
            String[] staff = referTo.getSelectedItem().toString().split(", ");
            ((Spinner) app.view(R.id.spLocation)).setSelection(1);
            app.idle();
            // The date and time pickers fill the incident's date and time.
            app.click(R.id.inciDate);
            ((DatePickerDialog) top(app)).updateDate(2026, 10, 20);
            app.click("OK");
            app.click(R.id.EditTextTime);
            ((TimePickerDialog) top(app)).updateTime(13, 5);
            app.click("OK");
            assertTrue(app.screenText(), app.screenText().contains("11-20-2026\nIncident Time:*\n01:05 PM"));
            describe(app, "Argument in the hallway");
            // The form checks its own fields first.
            app.click("Save");
            // Saving with no student is stopped by the form's own check.
            assertTrue(app.dialogText(), app.dialogText().contains("At least one student must be added to incident."));
            app.click("Ok");

            violation(app, "Fighting", "Defiance");
            // The form sums up the chosen violations as a count.
            assertTrue(app.screenText().contains("2 Violation(s) selected."));
            app.click("Add Students*");
            app.follow();
            app.type(R.id.editTextStudentLastName, "Thompson");
            app.click("Search");
            assertTrue(app.follow() instanceof IR_StudentListActivity);
            app.click("Thompson, Ava");
            app.click("Thompson, Chloe");
            // Called once per selected student in order, so the first gets Offender and the second
            // Witness.
            role(app, 0, "Started it");
            role(app, 2, "Saw it");
            shown = app.screenText();
            assertTrue(shown, shown.contains("Role: Offender   Started it") && shown.contains("Role: Witness   Saw it"));
            app.click("Done");
            assertTrue(app.current() instanceof IncidentActivity);
            // Done on the student list returns to the form with both students counted.
            assertTrue(app.screenText().contains("2 Student(s) selected."));

            app.click("Save");
            assertTrue(app.dialogText(), app.dialogText().contains("Incident data saved successfully."));
            app.click("Ok");
            // After the success dialog is closed, the form must no longer be the current screen.
            assertFalse(app.current() instanceof IncidentActivity);

            // The second student's discipline list must show the saved incident, with that
            // student's role comment in parentheses after the description.
            RecordFlow.search(app, "Thompson", "Thompson, Chloe");
            app.click("Discipline");
            app.follow();
            shown = app.screenText();
            assertTrue(shown, shown.contains("11/20/2026 01:05 PM") && shown.contains("Fighting, Defiance") && shown.contains(staff[1] + " " + staff[0])
                    && shown.contains("Hallway") && shown.contains("Argument in the hallway (Saw it)"));
        }
    }

    @Test
    public void referralFromDisciplineIsForTheStudentAndReloadsTheList() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            RecordFlow.module(app, "Carter", "Carter, Ben", "Discipline");
            app.click("Add Incident");
            // Confirming adds an incident for the student whose discipline screen is open, which
            // is why the form starts with one student selected.
            app.click("Yes");
            assertTrue(app.follow() instanceof IncidentActivity);
            assertTrue(app.screenText().contains("1 Student(s) selected."));
            describe(app, "Late to class again");
            violation(app, "Tardiness");
            app.click("Save");
            app.click("Ok");
            // Saving from here returns to the discipline list, which must show the new incident
            // next to the one already there.
            assertTrue(app.current() instanceof DisciplineActivity);
            String shown = app.screenText();
            assertTrue(shown, shown.contains("Tardiness") && shown.contains("Late to class again") && shown.contains("Disruptive Behavior"));
        }
    }

    @Test
    public void referralTurnedMidwayIsSavedWithItsWholeDescription() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            RecordFlow.module(app, "Carter", "Carter, Ben", "Discipline");
            app.click("Add Incident");
            app.click("Yes");
            assertTrue(app.follow() instanceof IncidentActivity);
            describe(app, "Late to class again after the lunch break");
            violation(app, "Tardiness");
            // Recreating the activity puts the form through the same teardown and rebuild as a
            // rotation.
            app.current().recreate(); // the device is turned
            app.idle();
            // The default location and the selected student must still be present after the
            // rebuild.
            assertTrue(app.screenText(), app.screenText().contains("Classroom") && app.screenText().contains("1 Student(s) selected."));
            app.click("Save");
            assertTrue(app.dialogText(), app.dialogText().contains("Incident data saved successfully."));
            app.click("Ok");
            assertTrue(app.current() instanceof DisciplineActivity);
            // The full long description must reach the saved incident after the recreation.
            assertTrue(app.screenText(), app.screenText().contains("Late to class again after the lunch break"));
        }
    }
}
