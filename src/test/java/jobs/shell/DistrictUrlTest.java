/*
 * Checks the district URL step before login, both from the login screen's Test button and from the
 * URL wizard, by reading the app's shared preferences after each attempt. A successful test shows
 * the district name and saves the URL under "URL" and the name under "DISTRICTNAME". A failed or
 * blank attempt leaves "URL" absent. Every test starts from the launcher with app.launch().
 */
package jobs.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.fendanix.AdminVUE.Login.LoginActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.URLWizard.ManualEntryOfTestUrlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppDriver;

/** J01: the district URL, tested from the login screen or the URL wizard, is saved with the district's name. */
@RunWith(RobolectricTestRunner.class)
public class DistrictUrlTest {

    /**
     * Opens the same preference file the app writes, so the assertions see its saved values
     * directly; the "" default makes a missing key fail the equality checks.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);
    }

    @Test
    public void loginTestButtonSavesUrlAndDistrictName() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.launch();
            // testUrl enters the given URL, runs the test, and returns the text shown; app.url()
            // is the driver's own server URL, so this attempt succeeds.
            String shown = app.testUrl(app.url());
            assertTrue(shown, shown.contains("Successfully established connection to Lakeside Unified School District"));
            assertTrue(app.screenText().contains("Lakeside Unified School District"));
            assertEquals(app.url(), prefs().getString("URL", ""));
            assertEquals("Lakeside Unified School District", prefs().getString("DISTRICTNAME", ""));
        }
    }

    @Test
    public void wizardTestsUrlAndReturnsToLoginWithIt() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.launch();
            app.click(R.id.bSettings);
            // The settings button on the login screen opens the URL wizard.
            assertTrue(app.follow() instanceof ManualEntryOfTestUrlActivity);
            app.type(R.id.etURL, app.url());
            app.click("Test");
            assertTrue(app.dialogText().contains("Successfully established connection to Lakeside Unified School District"));
            app.click("Ok");
            // Done finishes the wizard and starts a new login screen, which reads the URL saved by
            // the test.
            app.click("Done");
            assertTrue(app.follow() instanceof LoginActivity);
            // The new login screen has the URL saved: the field and Test button are hidden.
            assertEquals(View.INVISIBLE, app.current().findViewById(R.id.etDistURL).getVisibility());
            assertTrue(app.screenText().contains("Lakeside Unified School District"));
        }
    }

    @Test
    public void unreachableOrBlankUrlIsRefusedAndNothingSaved() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.launch();
            // Nothing is reached on this loopback port, so the refusal message appears and no URL
            // is stored.
            String shown = app.testUrl("http://127.0.0.1:1");
            assertTrue(shown, shown.contains("Unable to connect to given URL"));
            assertFalse(prefs().contains("URL"));

            // An empty URL gets its own message, and again nothing is saved.
            shown = app.testUrl("");
            assertTrue(shown, shown.contains("URL cannot be blank."));
            assertFalse(prefs().contains("URL"));
        }
    }

    @Test
    public void wizardRefusesTheBarePrefilledScheme() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.launch();
            app.click(R.id.bSettings);
            assertTrue(app.follow() instanceof ManualEntryOfTestUrlActivity);
            // The field comes prefilled with the scheme only.
            app.click("Test");
            // The scheme alone counts as blank, so the wizard refuses it before saving.
            assertTrue(app.dialogText(), app.dialogText().contains("URL cannot be blank."));
            assertFalse(prefs().contains("URL"));
        }
    }
}
