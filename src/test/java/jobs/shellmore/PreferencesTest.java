/*
 * One test sets the default screen, the station name and the success sound in Preferences. It
 * checks that they are shown again and that the station name is saved under "AdminVUEPreferences".
 * It then logs out and back in to see the chosen default screen open in place of Home.
 */
package jobs.shellmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.fendanix.AdminVUE.FindStaff.FindStaffMainActivity;
import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.Login.LoginActivity;
import com.fendanix.AdminVUE.Preferences.PreferencesActivity;
import com.fendanix.AdminVUE.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import testsupport.AppDriver;

/** J13: preferences are saved as they change, shown again, and used: the default screen after login. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void defaultScreenAndStationAreSavedAndUsed() throws Exception {
        // The host plays the app's sounds: every clip lasts a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        try (AppDriver app = AppDriver.start()) {
            assertTrue(app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD) instanceof HomeActivity);
            // The announcement screen Home started is taken off the queue, so the next screen
            // followed is the Preferences cell.
            app.takeStarted(); // announcements
            assertTrue(app.openCell("Preferences") instanceof PreferencesActivity);
            app.click("Default Screen");
            app.pick("Find Staff");
            app.type(R.id.et_StationName, "Front Office");
            app.click("Success Sound");
            // Picking a sound plays it, which is why media info is provided before the driver
            // starts.
            app.pick("Success Sound 3");
            // The chooser's label changes as soon as a choice is made.
            assertEquals("Find Staff", ((TextView) app.view(R.id.tv_DefaultHomeScreenChooser)).getText().toString());

            // Back returns to Home; reopening Preferences must read the saved values back.
            app.back();
            assertTrue(app.current() instanceof HomeActivity);
            assertTrue(app.openCell("Preferences") instanceof PreferencesActivity);
            String shown = app.screenText();
            assertTrue(shown, shown.contains("Find Staff") && shown.contains("Front Office") && shown.contains("Success Sound 3"));
            // The station name is read straight from the preferences file under the StationName
            // key.
            assertEquals("Front Office", RuntimeEnvironment.getApplication()
                    .getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE).getString("StationName", ""));

            app.back();
            app.openDrawerItem("Logout");
            assertTrue(app.follow() instanceof LoginActivity);
            // With Find Staff as the default screen, login now ends on that screen instead of
            // Home.
            assertTrue(app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD) instanceof FindStaffMainActivity);
        }
    }
}
