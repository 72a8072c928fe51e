/*
 * Checks Home after an admin login. It covers every grid cell and drawer row, which must start
 * their module with the username and URL as extras, and also badge counts, a failed meeting list,
 * a school name with an ampersand, the camera permission before scanning, and logout. CELLS and
 * ROWS pair each visible label with the simple class name of the activity it should start.
 * assertOpens takes the next started intent from the driver and checks its class and extras. The
 * home helper consumes the announcements intent Home starts on arrival, so later intents come only
 * from the clicks.
 */
package jobs.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.Login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

import testsupport.AppDriver;

/** J07: Home's grid and drawer open every module the user's flags allow; logout (Home's device token: PushMessageTest). */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    /** Grid cell title, then the activity it opens. */
    private static final String[][] CELLS = {
        {"Search Screen", "MainScreenActivity"}, {"Hall Pass", "VelneRexMainActivity"}, {"My Video Meeting", "MyMeetingActivity"},
        {"Daily Survey", "DailySurveyActivity"}, {"Add Incident", "IncidentActivity"}, {"Emergency Report", "EmergencyReportActivity"},
        {"Bus Route", "BusRouteMainActivity"}, {"Find Staff", "FindStaffMainActivity"}, {"Change Focus", "ChangeFocusMainActivity"},
        {"Locker Search", "LockerSearchActivity"}, {"Reviewed Scanned Att", "ReviewScanAttActivity"},
        {"Manage User Accounts", "ManageUserAcctActivity"}, {"Manage Notify Me", "NotifyMeActivity"},
        {"Attach Documents", "StudentSearchForAttachDocActivity"}, {"Check In Check Out", "CICO_DashBoardActivity"},
        {"Synergy Mail", "SynergyMailMainFoldersActivity"}, {"Add OLR Documents", "OLR_Doc_ParentSearchActivity"},
        {"Reunification", "ReunificationStartActivity"}, {"Student Verification", "VerificationActivity"},
        {"Early Dismissal", "ManualEntryOfAttActivity"}, {"MTSS", "WebsiteActivity"}, {"NFC Cards", "NFCMainActivity"},
        {"Preferences", "PreferencesActivity"},
    };

    /** Drawer row label, then the activity it opens. */
    private static final String[][] ROWS = {
        {"Synergy Mail", "SynergyMailMainFoldersActivity"}, {"Change Focus", "ChangeFocusMainActivity"},
        {"Announcement", "AnnouncementActivity"}, {"My Video Meeting", "MyMeetingActivity"}, {"Find Staff", "FindStaffMainActivity"},
        {"Add Incident Referral", "IncidentActivity"}, {"Emergency Report", "EmergencyReportActivity"},
        {"Review Scanned Attendance", "ReviewScanAttActivity"}, {"Bus Route Search", "BusRouteMainActivity"},
        {"Locker Search", "LockerSearchActivity"}, {"Manage User Account", "ManageUserAcctActivity"},
        {"Manage Notify Me Students", "NotifyMeActivity"}, {"Attach Documents", "StudentSearchForAttachDocActivity"},
        {"Check In/Check Out", "CICO_DashBoardActivity"}, {"Add OLR Documents", "OLR_Doc_ParentSearchActivity"},
        {"Student Verification", "VerificationActivity"}, {"Early Dismissal", "ManualEntryOfAttActivity"},
        {"Reunification", "ReunificationStartActivity"}, {"MTSS", "WebsiteActivity"}, {"NFC Cards", "NFCMainActivity"},
        {"Hall Pass", "VelneRexMainActivity"}, {"Preferences", "PreferencesActivity"},
    };

    /** Logs admin in to Home and takes the announcements screen Home opens once a session. */
    private static void home(AppDriver app) {
        // The admin account must land on Home; any other screen fails here before the menu is
        // checked.
        assertTrue(app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD) instanceof HomeActivity);
        // takeStarted removes the intent it returns; without this, the first assertOpens would see
        // the announcements intent instead of the clicked module's.
        Intent announcements = app.takeStarted();
        assertNotNull(announcements);
        assertTrue(announcements.getComponent().getClassName().endsWith("AnnouncementActivity"));
    }

    /**
     * Matching "." plus the name as a suffix checks the simple class name exactly, so
     * "MeetingActivity" would not match a started "MyMeetingActivity".
     */
    private static void assertOpens(AppDriver app, String label, String activity) {
        Intent i = app.takeStarted();
        assertNotNull(label + " opened nothing; the screen shows:\n" + app.screenText(), i);
        assertTrue(label + " opened " + i.getComponent(), i.getComponent().getClassName().endsWith("." + activity));
        // Every module must receive the logged-in user name and the server URL; the label is the
        // failure message, so the failing cell is named.
        assertEquals(label, AppDriver.ADMIN, i.getStringExtra("username"));
        assertEquals(label, app.url(), i.getStringExtra("urlstring"));
    }

    @Test
    public void everyGridCellOpensItsModule() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            home(app);
            // Each click's intent is consumed by assertOpens, so the next cell is checked against
            // a clean queue.
            for (String[] cell : CELLS) {
                app.click(cell[0]);
                assertOpens(app, cell[0], cell[1]);
            }
            // Early Dismissal shares its activity with manual attendance and differs only by the
            // manualAttType extra, so that extra is checked apart from the loop.
            app.click("Early Dismissal");
            assertEquals("EarlyDismiss", app.takeStarted().getStringExtra("manualAttType"));
        }
    }

    @Test
    public void everyDrawerRowOpensItsModule() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            home(app);
            for (String[] row : ROWS) {
                app.openDrawerItem(row[0]);
                assertOpens(app, row[0], row[1]);
            }
        }
    }

    @Test
    public void badgesCountTodaysMeetingsAndUnreadMail() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // The GU these rows use as meeting host and mail owner for the admin.
            String admin = "20000000-0000-0000-0000-000000000001";
            // Existing meetings are removed, so the badge counts only the three added next.
            for (Element m : app.server.data.all("VideoMeeting")) m.getParentNode().removeChild(m);
            // Two meetings have Day "0" and one has Day "1"; the expected badge of 2 means only
            // the Day "0" meetings count as today's.
            for (String day : new String[] {"0", "0", "1"})
                app.server.data.add(null, "VideoMeeting", "VidConfGU", app.server.data.newGU(), "MeetingName", "Meeting", "Day", day,
                        "StartTime", "10:00", "Duration", "30", "MeetingType", "2", "HostStaffGU", admin, "JoinURL", "https://meet.example/j");
            // Every Inbox copy owned by the admin is marked unread and counted; with 3 such
            // copies, the drawer must read "Synergy Mail 3".
            int unread = 0;
            for (Element c : app.server.data.where("MailCopy", "OwnerGU", admin))
                if (c.getAttribute("Folder").equals("Inbox")) {
                    c.setAttribute("MailRead", "false");
                    unread++;
                }
            home(app);
            // The grid text shows the cell label and its badge on separate lines.
            assertTrue(app.screenText(), app.screenText().contains("My Video Meeting\n2\n"));
            // The drawer shows the unread count fetched by the last Home, so after logging in again.
            app.openDrawerItem("Logout");
            app.follow();
            home(app);
            // The drawer label is the name, a space, then the unread count.
            assertTrue(app.drawerLabels().toString(), app.drawerLabels().contains("Synergy Mail " + unread));
        }
    }

    @Test
    public void gridIsBuiltWhenTheMeetingListFails() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // A meeting the stand-in cannot list makes ListVideoMeeting answer with an error.
            app.server.data.add(null, "VideoMeeting", "VidConfGU", app.server.data.newGU(), "MeetingName", "Meeting", "Day", "soon",
                    "StartTime", "10:00", "Duration", "30", "MeetingType", "2", "HostStaffGU", "20000000-0000-0000-0000-000000000001", "JoinURL", "");
            // Home still loads despite the failed meeting list; the error dialog it shows is
            // closed with Ok.
            home(app);
            app.click("Ok");
            // The grid is still built, and its cells still open their modules.
            assertTrue(app.screenText(), app.screenText().contains("Search Screen"));
            app.click("Search Screen");
            assertOpens(app, "Search Screen", "MainScreenActivity");
        }
    }

    @Test
    public void schoolNameWithAnAmpersandKeepsItsSpaces() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // The school's name is given an ampersand before login, so every screen that loads it
            // reads the changed record.
            app.server.data.one("School", "OrgGU", "10000000-0000-0000-0000-000000000001").setAttribute("Name", "Lakeside & Hill High");
            home(app);
            app.openCell("Change Focus");
            // The name must come back with its spaces around the ampersand kept.
            assertTrue(app.screenText(), app.screenText().contains("Lakeside & Hill High"));
        }
    }

    @Test
    public void recordAttendanceStartsTheScanOnceTheCameraIsGranted() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            home(app);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
            app.click("Record Attendance");
            // The first tap only requests the camera permission and starts nothing.
            assertEquals(null, app.takeStarted()); // only the camera permission is asked for
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // The grant and the result callback are both made by hand, as the system would after
            // the user allowed the camera.
            app.current().onRequestPermissionsResult(10, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
            // The callback alone does not start the scan.
            assertEquals(null, app.takeStarted()); // the user taps Record Attendance again
            app.click("Record Attendance");
            // With the permission held, the second tap starts the barcode scanner.
            Intent scan = app.takeStarted();
            assertNotNull(scan);
            assertTrue(scan.getComponent().getClassName(), scan.getComponent().getClassName().endsWith("ZBarScannerActivity"));
        }
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            home(app);
            // Counting calls beforehand limits the check to calls made by logout.
            int before = app.server.calls.size();
            app.openDrawerItem("Logout");
            assertTrue(app.follow() instanceof LoginActivity);
            // Server calls are recorded as strings beginning with the call's name, so a LOGOUT
            // entry proves the session was ended on the server.
            assertTrue(app.server.calls.subList(before, app.server.calls.size()).stream().anyMatch(c -> c.startsWith("LOGOUT")));
        }
    }
}
