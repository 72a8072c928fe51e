package jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.fendanix.AdminVUE.Common.BarCodeDeviceScreenActivity;
import com.fendanix.AdminVUE.ManualAttEntry.ManualEntryOfAttActivity;
import com.fendanix.AdminVUE.ManualAttEntry.ShowAttResultActivity;
import com.fendanix.AdminVUE.Mlkit.CameraPortionActivity;
import com.fendanix.AdminVUE.R;

import net.sourceforge.zbar.Symbol;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import testsupport.AppDriver;

/**
 * J67-J69: each scanner returns the code to the screen that opened it. ZBar's JNI decoder is a
 * no-op here (its package instrumented), so its screen runs and returns a decoded code as its own
 * frame handler does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dm.zbar", "net.sourceforge.zbar"}, shadows = Dev.CameraDevice.class)
public class ScannerTest {

    /** Types the keys as the scanner device sends them, Enter last. */
    static void typeKeys(Activity screen, String keys) {
        for (char c : keys.toCharArray()) {
            int code = KeyEvent.KEYCODE_0 + (c - '0');
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** What ZBar returns for a QR code holding this text. */
    static Intent qrCode(String text) {
        return new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_TYPE", Symbol.QRCODE).putExtra("manualAttType", (String) null);
    }

    /** A temporary ID card's QR code: the student ID, then the card's valid-until time. */
    static String idCard(String sisNumber, int validDays) {
        return sisNumber + "\n" + new SimpleDateFormat("MMddyyyyhhmmss").format(new Date(System.currentTimeMillis() + validDays * 86_400_000L));
    }

    /** Logs in and taps Home's Record Attendance: the scanner of the device type set opens. */
    static Activity recordAttendance(AppDriver app) {
        Dev.camera();
        app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
        app.click("Record Attendance");
        return app.follow();
    }

    /** J67: ZBar's camera scan of a temporary ID card records the tardy of the card's student. */
    @Test
    public void cameraScanOfAnIdCardIsRecordedAsATardy() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Element firstBell = app.server.data.one("Bell", "Period", "1"); // period 1 at any time of day
            firstBell.setAttribute("Start", "00:00");
            firstBell.setAttribute("End", "23:59");
            assertTrue(recordAttendance(app) instanceof ZBarScannerActivity);
            assertTrue(app.screenText(), app.screenText().contains("Code:T Period:1"));
            Dev.decoded(app, qrCode(idCard("100102", 1)));
            app.click("Save");
            assertTrue(app.follow() instanceof ShowAttResultActivity);
            String shown = app.screenText();
            assertTrue(shown, shown.contains("Carter, Ben") && shown.contains("100102") && shown.contains("Attendance Updated"));
        }
    }

    /** ZBar's other returns: an expired card is refused, typed keys ending in Enter are taken, Manual Entry opens manual entry. */
    @Test
    public void expiredCardTypedIdAndManualEntry() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            recordAttendance(app);
            Dev.decoded(app, qrCode(idCard("100102", -1)));
            assertEquals("The Temporary ID card has expired", ShadowToast.getTextOfLatestToast());
            assertFalse(app.dialogText(), app.dialogText().contains("Student ID"));

            app.click("Record Attendance");
            typeKeys(app.follow(), "100101");
            app.idle();
            assertTrue(app.dialogText(), app.dialogText().contains("Student ID: 100101"));
            app.click("Cancel");

            app.click("Record Attendance");
            app.follow();
            app.click("Manual Entry");
            assertEquals("Manual Entry", ShadowToast.getTextOfLatestToast());
            assertTrue(app.follow() instanceof ManualEntryOfAttActivity);
        }
    }

    /** J68: the ML Kit scanner runs the camera's preview; its decoded code checks the student in at reunification. */
    @Test
    public void mlkitScanChecksTheStudentIn() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Dev.cameras();
            RuntimeEnvironment.getApplication().getSharedPreferences("AdminVUEPreferences", 0).edit()
                    .putString("Barcode Device Type", "Google MLKit Barcode Scan").commit();
            app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
            app.openCell("Reunification");
            app.popup(R.id.rl_Location, "Gymnasium");
            ((ViewGroup) app.current().findViewById(R.id.gl_CheckInOutOptions)).getChildAt(0).findViewById(R.id.rl_CellImage1).performClick();
            app.follow();
            app.click("Scan ID");
            Activity scanner = app.follow();
            assertTrue(scanner instanceof CameraPortionActivity);
            assertNotNull(Dev.field(scanner, "captureSession"));
            assertEquals("Cancel", app.screenText().trim()); // no code or manual entry outside attendance
            Dev.decoded(app, new Intent().putExtra("SCAN_RESULT", "100103"));
            assertTrue(app.dialogText(), app.dialogText().contains("Chloe, please have a seat"));
        }
    }

    /** J69: the keyboard-wedge scanner returns the typed code to manual attendance entry, which records it. */
    @Test
    public void keyboardWedgeCodeIsRecordedAsATardy() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            RuntimeEnvironment.getApplication().getSharedPreferences("AdminVUEPreferences", 0).edit()
                    .putString("Barcode Device Type", "Tera 3 in 1 Model HW0002").commit();
            Dev.camera();
            app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
            app.click("Record Attendance");
            app.deliver(new Intent().putExtra("SCAN_RESULT", "-10")); // the scanner's manual-entry button
            assertTrue(app.follow() instanceof ManualEntryOfAttActivity);
            app.click(R.id.rl_BarScan);
            Activity scanner = app.follow();
            assertTrue(scanner instanceof BarCodeDeviceScreenActivity);
            typeKeys(scanner, "100103");
            app.idle();
            app.click("Save");
            assertTrue(app.follow() instanceof ShowAttResultActivity);
            String shown = app.screenText();
            assertTrue(shown, shown.contains("Thompson, Chloe") && shown.contains("100103") && shown.contains("Attendance Updated"));
        }
    }

    /** J69: a code with capitals (typed with Shift) comes back as the code alone, without Shift or Enter. */
    @Test
    public void keyboardWedgeCodeWithCapitalsIsReturnedAsTyped() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            RuntimeEnvironment.getApplication().getSharedPreferences("AdminVUEPreferences", 0).edit()
                    .putString("Barcode Device Type", "Tera 3 in 1 Model HW0002").commit();
            Dev.camera();
            app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
            app.click("Record Attendance");
            app.deliver(new Intent().putExtra("SCAN_RESULT", "-10")); // the scanner's manual-entry button
            app.follow();
            app.click(R.id.rl_BarScan);
            Activity scanner = app.follow();
            for (int code : new int[] {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_B}) {
                scanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
                scanner.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON));
                scanner.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON));
                scanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
            }
            typeKeys(scanner, "12");
            assertEquals("AB12", org.robolectric.Shadows.shadowOf(scanner).getResultIntent().getStringExtra("SCAN_RESULT"));
        }
    }

    /** A refused camera permission stops the scan with the code's message. */
    @Test
    public void refusedCameraShowsTheMessage() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
            app.openCell("Student Verification");
            app.click(R.id.rl_Scan);
            app.current().onRequestPermissionsResult(10, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
            assertEquals("Camera Permission: In order to use this feature, please enable camera option in Android App permission.",
                    ShadowToast.getTextOfLatestToast());
        }
    }
}
