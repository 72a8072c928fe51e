/*
 * Checks the printer settings screen reached through Preferences. In one test a paired Bluetooth
 * mini thermal printer is picked, the screen is reopened to check its status, and the output of
 * the two sample prints is captured. In the other, a network printer at a loopback address that
 * gives no answer is chosen, so both sample prints end in a failure dialog. openSettings is the
 * shared entry path and logs in first.
 */
package jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fendanix.AdminVUE.MiniThermalPrinter.MiniThermalActivity;
import com.fendanix.AdminVUE.Preferences.PrinterSettingsActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.StarMicronics.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bluetooth.BluetoothPrinter;
import testsupport.AppDriver;

/** J62, J63: printer settings, picking a Bluetooth mini thermal printer, status and test prints. */
@RunWith(RobolectricTestRunner.class)
public class PrinterSettingsTest {

    /**
     * Logs in as admin and walks Preferences, then Printer Setup. The cast throws
     * ClassCastException if the last screen is not the settings screen.
     */
    static PrinterSettingsActivity openSettings(AppDriver app) {
        app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
        app.openDrawerItem("Preferences");
        app.follow();
        app.click("Printer Setup");
        return (PrinterSettingsActivity) app.follow();
    }

    @Test
    public void miniThermalPrinterIsPickedAndPrintsTheSamples() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // Registered before any screen opens; the picker click below finds it by this name.
            Dev.pairedPrinter("MTP-II");
            openSettings(app);
            // Picking the type shows the not-connected label as opening the screen does.
            int notConnected = app.view(R.id.tv_NotConnected).getVisibility();
            app.popup(R.id.tv_PrinterType, "Mini Thermal Printer");
            assertEquals(notConnected, app.view(R.id.tv_NotConnected).getVisibility());
            app.click("Select Printer");
            assertTrue(app.follow() instanceof MiniThermalActivity);
            app.click("MTP-II");
            // Picking a printer returns to the settings screen rather than leaving the picker
            // open.
            assertTrue(app.current() instanceof PrinterSettingsActivity);
            // The printer opens with the screen once it is the saved one.
            app.back();
            app.click("Printer Setup");
            PrinterSettingsActivity settings = (PrinterSettingsActivity) app.follow();
            app.click("Status");
            String shown = app.dialogText();
            assertTrue(shown, shown.contains("Connected Successfully") && shown.contains(Dev.PRINTER_MAC));
            // Read from the screen's private field, so the same printer object can be inspected
            // after each test print.
            BluetoothPrinter printer = Dev.field(settings, "bluetoothHelper");
            // Choosing the type again keeps the saved printer printing.
            app.popup(R.id.tv_PrinterType, "Mini Thermal Printer");
            app.click("Test Print");
            String printed = Dev.printed(printer);
            assertTrue(printed, printed.contains("Re-Admit Pass") && printed.contains("Name: Billy Abbott"));
            app.click("Test Print ID");
            printed = Dev.printed(printer);
            // Besides the heading and the number, the ID sample must hold the ESC Z sequence.
            assertTrue(printed, printed.contains("Student ID Card") && printed.contains("\u001bZ") && printed.contains("1234567890"));
        }
    }

    @Test
    public void starPrinterChosenOnTheSearchScreenThatDoesNotAnswerShowsTheFailure() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // No paired printer is set up here; this test only goes through the network printer
            // path.
            openSettings(app);
            app.popup(R.id.tv_PrinterType, "Star Micronics");
            app.click("Select Printer");
            assertTrue(app.follow() instanceof CommonActivity);
            app.click("Enter the port name manually");
            ((EditText) AppDriver.find(app.shownDialogs().get(0).getWindow().getDecorView(), EditText.class)).setText("TCP:127.0.0.1");
            app.click("OK");
            // A second OK is needed before the settings screen is current again.
            app.click("OK");
            assertTrue(app.current() instanceof PrinterSettingsActivity);
            app.click("Test Print");
            String shown = app.dialogText();
            assertTrue(shown, shown.contains("Failure"));
            // The failure has no button to close it; the ID sample builds its QR code and fails the same way.
            app.shownDialogs().forEach(android.app.Dialog::dismiss);
            app.click("Test Print ID");
            assertTrue(app.dialogText(), app.dialogText().contains("Failure"));
        }
    }
}
