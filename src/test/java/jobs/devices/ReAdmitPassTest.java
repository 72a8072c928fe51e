/*
 * Records a tardy by handing a scanned student ID to Record Attendance and checks the re-admit
 * pass sent to the paired Bluetooth printer. The pass prints on its own when the printer setting
 * is on and only after Print when it is off; when no printer address is saved, a toast appears
 * instead. recordTardy is the shared path, and the printer setup calls come before it.
 */
package jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.fendanix.AdminVUE.ManualAttEntry.ShowAttResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.AppUtils;
import testsupport.AppDriver;

/** J65: the re-admit pass printed after a tardy is recorded from a scan, by itself or with Print. */
@RunWith(RobolectricTestRunner.class)
public class ReAdmitPassTest {

    /** Logs in, scans a student's ID on Record Attendance and saves the notes: the result screen. */
    static Activity recordTardy(AppDriver app, String sisNumber) {
        // Called before login so it is in place when Record Attendance is tapped.
        Dev.camera();
        app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
        app.click("Record Attendance");
        // Hands the screen the same extra a scan returns, holding the student's ID.
        app.deliver(new Intent().putExtra("SCAN_RESULT", sisNumber));
        app.click("Save");
        return app.follow();
    }

    @Test
    public void passPrintsByItselfWhenPrintingIsOn() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Dev.pairedPrinter("MTP-II");
            Dev.printer("BlueTooth Printer", true);
            assertTrue(recordTardy(app, "100101") instanceof ShowAttResultActivity);
            // With printing on, the pass is read from the app-wide printer in AppUtils, not from
            // the result screen.
            String printed = Dev.printed(AppUtils.bluetoothPrinter);
            assertTrue(printed, printed.startsWith("Re-admit pass") && printed.contains("Name:Thompson, Ava")
                    && printed.contains("100101") && printed.contains("Period:") && printed.contains("Date/Time:")
                    && printed.contains("Attendance Code:T"));
        }
    }

    @Test
    public void printButtonPrintsThePassWhenPrintingIsOff() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Dev.pairedPrinter("MTP-II");
            Dev.printer("BlueTooth Printer", false);
            Activity result = recordTardy(app, "100102");
            app.click("Print");
            // With printing off, the Print button uses the result screen's own printer field, so
            // the output is read there.
            String printed = Dev.printed(Dev.field(result, "mBluetoothPrinter"));
            assertTrue(printed, printed.contains("Name:Carter, Ben") && printed.contains("100102"));
        }
    }

    @Test
    public void printerNotConnectedShowsTheMessage() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Dev.printer("BlueTooth Printer", false);
            // No printer was picked: nothing to connect to.
            RuntimeEnvironment.getApplication().getSharedPreferences("AdminVUEPreferences", 0).edit().remove("MacAddress").commit();
            recordTardy(app, "100101");
            app.click("Print");
            // The toast text must match exactly, with no trailing period.
            assertEquals("Printer is not connected, please connect a printer", ShadowToast.getTextOfLatestToast());
        }
    }
}
