package jobs.shellmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.fendanix.AdminVUE.FindStaff.FindStaffMainActivity;
import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.Login.LoginActivity;
import com.fendanix.AdminVUE.Preferences.PreferencesActivity;
import com.fendanix.AdminVUE.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import testsupport.AppDriver;

/** J13: preferences are saved as they change, shown again, and used: the default screen after login. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /** Taps the row with this label in the popup list shown last. */
    static void pick(AppDriver app, String label) {
        WindowManager wm = (WindowManager) app.current().getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
        View row = find(windows.get(windows.size() - 1), label);
        if (row == null) throw new AssertionError("The popup shows no " + label);
        row.performClick();
        app.idle();
    }

    static View find(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void defaultScreenAndStationAreSavedAndUsed() throws Exception {
        // The host plays the app's sounds: every clip lasts a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        try (AppDriver app = AppDriver.start()) {
            assertTrue(app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD) instanceof HomeActivity);
            app.takeStarted(); // announcements
            assertTrue(app.openCell("Preferences") instanceof PreferencesActivity);
            app.click("Default Screen");
            pick(app, "Find Staff");
            app.type(R.id.et_StationName, "Front Office");
            app.click("Success Sound");
            pick(app, "Success Sound 3");
            assertEquals("Find Staff", ((TextView) app.view(R.id.tv_DefaultHomeScreenChooser)).getText().toString());

            app.back();
            assertTrue(app.current() instanceof HomeActivity);
            assertTrue(app.openCell("Preferences") instanceof PreferencesActivity);
            String shown = app.screenText();
            assertTrue(shown, shown.contains("Find Staff") && shown.contains("Front Office") && shown.contains("Success Sound 3"));
            assertEquals("Front Office", RuntimeEnvironment.getApplication()
                    .getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE).getString("StationName", ""));

            app.back();
            app.openDrawerItem("Logout");
            assertTrue(app.follow() instanceof LoginActivity);
            assertTrue(app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD) instanceof FindStaffMainActivity);
        }
    }
}
