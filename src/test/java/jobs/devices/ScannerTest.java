package jobs.devices;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.fendanix.AdminVUE.Common.BarCodeDeviceScreenActivity;
import com.fendanix.AdminVUE.ManualAttEntry.ShowAttResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppDriver;

/** J69: the keyboard-wedge scanner returns the typed code to Record Attendance, which records it. */
@RunWith(RobolectricTestRunner.class)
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

    @Test
    public void keyboardWedgeCodeIsRecordedAsATardy() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Dev.camera();
            RuntimeEnvironment.getApplication().getSharedPreferences("AdminVUEPreferences", 0).edit()
                    .putString("Barcode Device Type", "Tera 3 in 1 Model HW0002").commit();
            app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
            app.click("Record Attendance");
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
}
