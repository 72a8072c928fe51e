/*
 * Prints a student ID card from the search results and checks each printer case. The paired
 * Bluetooth printer gets the card text and a QR code whose first line is the student ID. A network
 * printer with no answer gives a failure dialog, and no saved printer address gives a toast.
 * printFirstCard is the shared path, and the printer settings are stored before it runs.
 */
package jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.fendanix.AdminVUE.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.core.AppUtils;
import testsupport.AppDriver;

/** J66: a student's ID card printed from the student list. */
@RunWith(RobolectricTestRunner.class)
public class StudentIdCardTest {

    /** From the launcher: the search screen, students with this last name, the print icon of the first row. */
    static void printFirstCard(AppDriver app, String lastName) {
        app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
        app.openCell("Search Screen");
        app.type(R.id.etLastName, lastName);
        app.click("Search");
        app.follow();
        // The results list is found by class among the window's views, since the test needs its
        // adapter.
        ListView list = (ListView) AppDriver.find(app.current().getWindow().getDecorView(), ListView.class);
        // Builds the first row's view straight from the adapter, so its print icon can be clicked
        // without the list being laid out.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.iv_PrintID).performClick();
        // Lets queued work finish, so the print output or message exists before the test reads it.
        app.idle();
    }

    @Test
    public void cardPrintsNameIdGradeSchoolAndAQrCode() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Dev.pairedPrinter("MTP-II");
            Dev.printer("BlueTooth Printer", false);
            printFirstCard(app, "Carter");
            String printed = Dev.printed(AppUtils.bluetoothPrinter);
            assertTrue(printed, printed.contains("Student ID Card") && printed.contains("Carter, Ben")
                    && printed.contains("Grade: 11") && printed.contains("School: Lakeside High School")
                    && printed.contains("Valid until: "));
            // The QR code holds the ID on its first line.
            int qr = printed.indexOf("\u001bZ");
            // The text from seven characters past the start of the marker up to the first newline
            // must be exactly the ID.
            assertEquals("100102", printed.substring(qr + 7).split("\n")[0]);
        }
    }

    @Test
    public void starPrinterThatDoesNotAnswerShowsTheFailure() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Dev.printer("Star Micronics", false);
            // Stores a loopback port as the network printer's settings, so the print goes there
            // and gets no answer.
            new printer.PrinterSettingsManager(org.robolectric.RuntimeEnvironment.getApplication()).storeSettings("TCP:127.0.0.1", "", "TSP100");
            printFirstCard(app, "Carter");
            assertTrue(app.dialogText(), app.dialogText().contains("Failure"));
        }
    }

    @Test
    public void printerNotConnectedShowsTheMessage() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Dev.printer("BlueTooth Printer", false);
            org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("AdminVUEPreferences", 0).edit().remove("MacAddress").commit();
            printFirstCard(app, "Carter");
            // This message ends with a period, unlike the one on the re-admit result screen.
            assertEquals("Printer is not connected, please connect a printer.", ShadowToast.getTextOfLatestToast());
        }
    }
}
