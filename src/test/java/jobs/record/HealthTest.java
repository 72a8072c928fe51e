/*
 * Checks the health module's three areas in turn from its main screen: conditions, immunizations
 * with a details screen, and nurse visits with one visit's details. back() returns to the main
 * screen between areas, where the next area's row is clicked. The assertions tie the compliance
 * status to the doses listed and require one condition to stay off the list. The second test reads
 * the background of one layout on the immunization details screen. It compares that colour to the
 * app's not-compliant red resource.
 */
package jobs.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendanix.AdminVUE.Health.HealthConditionActivity;
import com.fendanix.AdminVUE.Health.HealthImmunizationActivity;
import com.fendanix.AdminVUE.Health.HealthImmunizationDetailsActivity;
import com.fendanix.AdminVUE.Health.HealthMainActivity;
import com.fendanix.AdminVUE.Health.HealthNurseVisitActivity;
import com.fendanix.AdminVUE.Health.HealthNurseVisitDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** J23: a student's health conditions, immunizations (compliance from the doses given) and nurse visits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HealthTest {

    @Test
    public void healthShowsConditionsImmunizationsAndVisits() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            assertTrue(RecordFlow.module(app, "Thompson", "Thompson, Ava", "Health") instanceof HealthMainActivity);
            String shown = app.screenText();
            // The main screen must offer all three areas before any is opened.
            assertTrue(shown, shown.contains("Nurse Visits") && shown.contains("Immunizations") && shown.contains("Health Conditions"));

            app.click("Health Conditions");
            assertTrue(app.follow() instanceof HealthConditionActivity);
            shown = app.screenText();
            assertTrue(shown, shown.contains("Asthma") && shown.contains("Comments: Inhaler kept in the nurse's office")
                    && shown.contains("Peanut Allergy"));
            // The list must leave this condition out, so the test checks which conditions are
            // listed as well as their text.
            assertFalse(shown, shown.contains("Broken Wrist"));
            app.back();

            app.click("Immunizations");
            assertTrue(app.follow() instanceof HealthImmunizationActivity);
            shown = app.screenText();
            // The list shows each vaccine with its compliance status.
            assertTrue(shown, shown.contains("MMR") && shown.contains("Hepatitis B") && shown.contains("Not Compliant"));
            app.click("Hepatitis B");
            assertTrue(app.follow() instanceof HealthImmunizationDetailsActivity);
            shown = app.screenText();
            // The details screen lists each dose date given beside the status, so the two doses
            // and Not Compliant must appear together.
            assertTrue(shown, shown.contains("03/14/2011") && shown.contains("04/20/2011") && shown.contains("Not Compliant"));
            // Two backs go from the details to the immunization list, then to the health main
            // screen.
            app.back();
            app.back();

            app.click("Nurse Visits");
            assertTrue(app.follow() instanceof HealthNurseVisitActivity);
            shown = app.screenText();
            assertTrue(shown, shown.contains("Headache after PE") && shown.contains("Shortness of breath"));
            app.click("Shortness of breath");
            assertTrue(app.follow() instanceof HealthNurseVisitDetailsActivity);
            shown = app.screenText();
            // The visit details carry the time, the staff member and the treatment notes.
            assertTrue(shown, shown.contains("01:40 PM") && shown.contains("Lee Park") && shown.contains("Inhaler used; parent called"));
        }
    }

    /** A not-compliant immunization's details show on the not-compliant red. */
    @Test
    public void notCompliantImmunizationDetailsAreRed() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            RecordFlow.module(app, "Thompson", "Thompson, Ava", "Health");
            app.click("Immunizations");
            app.follow();
            app.click("Hepatitis B");
            android.app.Activity details = app.follow();
            // The colour is read from the drawable behind this layout. A background that is not a
            // plain ColorDrawable fails the next check, with its string form as the message.
            android.graphics.drawable.Drawable shown = details.findViewById(com.fendanix.AdminVUE.R.id.relativeLayout2Child).getBackground();
            assertTrue(String.valueOf(shown), shown instanceof android.graphics.drawable.ColorDrawable);
            // The expected value is resolved from the colour resource through the activity, not
            // written as a literal.
            assertEquals(details.getColor(com.fendanix.AdminVUE.R.color.red_not_compliant),
                    ((android.graphics.drawable.ColorDrawable) shown).getColor());
        }
    }
}
