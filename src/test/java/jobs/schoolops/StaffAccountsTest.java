/*
 * Robolectric tests for changing focus, finding staff, managing user accounts, Notify Me settings
 * and the MTSS web page. Each test logs in, opens a Home cell, drives the screens through
 * AppDriver and checks both the screen and the records in the in-memory server data. The
 * RealTabHost shadows in the config give tabs their indicator views, so the screens that use tabs
 * can be driven as on a device.
 */
package jobs.schoolops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.fendanix.AdminVUE.FindStaff.ClassGroupListActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenActivity;
import com.fendanix.AdminVUE.ManageUserAccount.SisUserUpdateAcctActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentSearchListActivity;
import com.fendanix.AdminVUE.Settings.SettingsAndPreferancesActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;

import app.core.AppUtils;
import testsupport.AppDriver;

import static org.robolectric.Shadows.shadowOf;

/** J40 change focus, J41 find staff, J42 user accounts, J14 Notify Me, J15 the MTSS pass-through. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1000dp", shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class StaffAccountsTest {

    @Test
    public void focusMovesToTheOtherSchoolAndYear() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Ops.home(app);
            app.openCell("Change Focus");
            app.click(R.id.tvChooserSchoolName);
            app.click("Hillcrest Middle School");
            app.click(R.id.tvChooserFocusYear);
            app.click("2025-2026 Regular School Year");
            app.click("Change Focus");
            // Home may start other screens along the way; followTo sets those aside and starts the
            // main screen the focus change led to.
            assertTrue(Ops.followTo(app, MainScreenActivity.class) instanceof MainScreenActivity);
            assertEquals("Hillcrest Middle School", AppUtils.getMainScreen().getCurrentOrgName());
            Element admin = app.server.data.one("Staff", "UserID", "admin");
            // The admin's staff record now holds the chosen school and year GUs, so the change
            // reached the server and not only the screen.
            assertEquals("10000000-0000-0000-0000-000000000002", admin.getAttribute("FocusOrgGU"));
            assertEquals("11000000-0000-0000-0000-000000000004", admin.getAttribute("FocusYearGU"));
        }
    }

    @Test
    public void staffClassesRosterAndPhoto() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Ops.home(app);
            app.openCell("Find Staff");
            // No last name matches "Zz", so the empty-result dialog is checked before a real
            // search.
            app.type(R.id.editTextLastName, "Zz");
            app.click("Search");
            assertTrue(app.dialogText(), app.dialogText().contains("No staff found. Please try again."));
            app.click("Ok");
            app.type(R.id.editTextLastName, "Baker");
            app.click("Search");
            app.follow();
            assertTrue(app.screenText(), app.screenText().contains("Baker, Tom") && app.screenText().contains("Badge Number: 1011"));
            app.click("Baker, Tom");
            assertTrue(app.follow() instanceof ClassGroupListActivity);
            String shown = app.screenText();
            assertTrue(shown, shown.contains("Semester 1") && shown.contains("Course: Biology") && shown.contains("Course: Chemistry"));

            // A photo taken with the camera (the test stands in for it: it writes where it is asked).
            AppDriver.camera();
            app.click(R.id.imageButtonTakePhoto);
            // The capture intent names its output through EXTRA_OUTPUT. The test writes a small
            // base64 image into the external cache dir under that URI's last path segment.
            Intent capture = app.takeStarted();
            Uri out = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            Files.write(new File(app.current().getExternalCacheDir(), out.getLastPathSegment()).toPath(),
                    Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAKCAIAAAAGpYjXAAAAEUlEQVR4nGOQi1qAFTEMdwkAlFBXgS4dqrcAAAAASUVORK5CYII=", 0));
            // receiveResult hands RESULT_OK back to the screen as a camera would, with null data
            // because the image went to the output URI.
            shadowOf(app.current()).receiveResult(capture, Activity.RESULT_OK, null);
            app.idle();
            app.click("Save Photo");
            app.click("Yes");
            // A non-empty Photo attribute on the staff record shows the upload reached the server,
            // and the toast confirms it on screen.
            assertTrue(app.server.data.one("Staff", "UserID", "tbaker").getAttribute("Photo").length() > 0);
            assertEquals("Photo saved.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

            // Tapping a period row opens that class's student roster.
            app.click("Period: 3");
            assertTrue(app.follow() instanceof StudentSearchListActivity);
            shown = app.screenText();
            assertTrue(shown, shown.contains("Thompson, Ava") && shown.contains("Thompson, Chloe") && shown.contains("Wilson, Emma"));
        }
    }

    @Test
    public void accountIsDisabledAndShownSoOnTheNextSearch() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Ops.home(app);
            app.openCell("Manage User Accounts");
            app.type(R.id.editTextLastName, "Zz");
            app.click("Search");
            assertTrue(app.dialogText(), app.dialogText().contains("No staff found. Please try again."));
            app.click("Ok");
            app.type(R.id.editTextLastName, "Gomez");
            app.click("Search");
            app.follow();
            app.click("Gomez, Maria");
            assertTrue(app.follow() instanceof SisUserUpdateAcctActivity);
            assertTrue(app.screenText(), app.screenText().contains("mgomez") && app.screenText().contains("Enabled"));
            // Toggling the account asks for confirmation, and YES applies the change, stored on
            // the server as the string "true".
            app.click(R.id.imageViewEnableOrDisableUser);
            app.click("YES");
            assertTrue(app.screenText(), app.screenText().contains("Disabled"));
            assertEquals("true", app.server.data.one("Staff", "UserID", "mgomez").getAttribute("Disabled"));
            // Two backs return to the search screen, and Search runs again without retyping, so
            // this relies on the field still holding the last name.
            app.back();
            app.back();
            app.click("Search");
            app.follow();
            app.click("Gomez, Maria");
            app.follow();
            // The account screen is loaded afresh from the server, so it shows the stored state.
            assertTrue(app.screenText(), app.screenText().contains("Disabled"));
        }
    }

    @Test
    public void notifyMeSettingsAreSavedAndAStudentIsAdded() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Ops.home(app);
            app.openCell("Manage Notify Me");
            assertTrue(app.screenText(), app.screenText().contains("Carter, Ben") && app.screenText().contains("Martinez, Diego"));
            app.click("Carter, Ben");
            assertTrue(app.follow() instanceof SettingsAndPreferancesActivity);
            assertTrue(app.screenText(), app.screenText().contains("All Grades less than 70%"));
            // Health is switched on. The Grades flag was already set, and it must still read
            // "true" after Save, so saving keeps the existing flags.
            app.click("Health");
            app.click("Save");
            // where returns every NotifyWatch record for the student gu(2); the first one is
            // checked.
            Element watch = app.server.data.where("NotifyWatch", "StudentGU", AppDriver.gu(2)).get(0);
            assertEquals("true", watch.getAttribute("Notification_Health"));
            assertEquals("true", watch.getAttribute("Notification_Grades"));

            app.click("Add Students");
            app.follow();
            // A student is added by ID through the search screen, and picking the student opens
            // the same settings screen.
            app.type(R.id.editTextStudentID, "100105");
            app.click("Search");
            app.follow();
            app.click("Wilson, Emma");
            assertTrue(app.follow() instanceof SettingsAndPreferancesActivity);
            app.click("Attendance");
            app.click("Save");
            watch = app.server.data.where("NotifyWatch", "StudentGU", AppDriver.gu(5)).get(0);
            assertEquals("true", watch.getAttribute("Notification_Attendance"));
        }
    }

    @Test
    public void mtssPageOpensWithAFreshToken() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Ops.home(app);
            app.openCell("MTSS");
            // The URL is read from the WebView's shadow, which records the last URL loaded.
            String url = shadowOf((WebView) app.current().findViewById(R.id.webView)).getLastLoadedUrl();
            Element token = app.server.data.all("AuthToken").get(0);
            // The URL is built from the server base, the page, the route, the issued token and the
            // portal name. The token must be the one the server stored when the page opened.
            assertEquals(app.url() + "/gb_AssignmentDropBoxGrader_Mobile.aspx?r=mtss-plans-list&t=" + token.getAttribute("Token")
                    + "&CurrentWebPortal=AdminVUE", url);
            // The token is tied to the logged-in admin's staff GU.
            assertEquals("20000000-0000-0000-0000-000000000001", token.getAttribute("StaffGU"));
        }
    }
}
