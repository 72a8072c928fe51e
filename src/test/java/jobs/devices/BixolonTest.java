/*
 * Selects a paired printer in printer settings, connects through the POS printer service, and
 * checks what each button sends by reading the service factory's JOURNAL. JOURNAL is a static
 * list, so it is cleared just before Connect, and only calls made from then on are compared. A
 * second Connect reopens the printer, and leaving the screen must close it; that is checked by
 * reading the screen's printer object through two private fields. The second test connects with no
 * paired device and checks that Cut then sends nothing.
 */
package jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendanix.AdminVUE.R;
import com.fendanix.bixolonprinter.BixolonConnectActivity;
import com.fenvilia.services.POSPrinterServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppDriver;

/** J64: Bixolon printer: pick the paired device, connect, status, test, cut. */
@RunWith(RobolectricTestRunner.class)
public class BixolonTest {

    @Test
    public void pairedPrinterConnectsShowsItsStatusTestsAndCuts() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // Must run before the settings screen lists devices, so the paired printer is among
            // them.
            Dev.pairedPrinter("SPP-R310");
            PrinterSettingsTest.openSettings(app);
            app.popup(R.id.tv_PrinterType, "Bixolon Ltd");
            app.click("Select Printer");
            assertTrue(app.follow() instanceof BixolonConnectActivity);
            app.popup(R.id.rl_BlueToothList, "SPP-R310 (" + Dev.PRINTER_MAC + ")");
            // Earlier tests' calls would otherwise stay in the static JOURNAL.
            POSPrinterServiceFactory.JOURNAL.clear();
            app.click("Connect");
            assertEquals("SPP-R200III connected", ShadowToast.getTextOfLatestToast());
            app.click("Status");
            assertTrue(app.screenText(), app.screenText().contains("SPP-R200III (" + Dev.PRINTER_MAC + ")"));
            app.click("Test");
            app.click("Cut");
            // Test records checkHealth and Cut records cut, in the order they were clicked.
            assertEquals("[checkHealth, cut]", POSPrinterServiceFactory.JOURNAL.toString());
            app.click("Feed");
            // Feed adds a third entry, a text write prefixed "text:" that contains a newline.
            assertTrue(POSPrinterServiceFactory.JOURNAL.toString(), POSPrinterServiceFactory.JOURNAL.size() == 3
                    && POSPrinterServiceFactory.JOURNAL.get(2).startsWith("text:") && POSPrinterServiceFactory.JOURNAL.get(2).contains("\n"));
            // Connect again reopens the printer, and leaving the screen closes it.
            app.click("Connect");
            assertEquals("SPP-R200III connected", ShadowToast.getTextOfLatestToast());
            // Read through the screen's bixolonPrinter field and then its posPrinter field, so the
            // state can be checked after the screen is gone.
            jpos.POSPrinter printer = Dev.field(Dev.field(app.current(), "bixolonPrinter"), "posPrinter");
            app.back();
            // Leaving the screen closes the printer.
            assertEquals(jpos.JposConst.JPOS_S_CLOSED, printer.getState());
        }
    }

    @Test
    public void printerThatIsNotPairedDoesNotConnect() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            PrinterSettingsTest.openSettings(app);
            app.popup(R.id.tv_PrinterType, "Bixolon Ltd");
            app.click("Select Printer");
            app.follow();
            POSPrinterServiceFactory.JOURNAL.clear();
            app.click("Connect");
            // With nothing paired, Connect fails and says so in a toast.
            assertEquals("Unable to connect to printer, please try again.", ShadowToast.getTextOfLatestToast());
            app.click("Cut");
            // After a failed connect, Cut must not reach the printer service.
            assertTrue(POSPrinterServiceFactory.JOURNAL.toString(), !POSPrinterServiceFactory.JOURNAL.contains("cut"));
        }
    }
}
