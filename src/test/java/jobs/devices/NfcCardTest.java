/*
 * Drives the NFC Cards screen as an admin under Robolectric: a read search with no card scanned
 * must bring up the scan prompt, and a student search by last name must open a result list holding
 * only the students with that name. NFC is reported present before login, ahead of opening the
 * screen.
 */
package jobs.devices;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.fendanix.AdminVUE.NFC_Card.NFCMainActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentSearchListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import testsupport.AppDriver;

/** J71: NFC cards: the name search lists the students; reading with no card shows the code's message. */
@RunWith(RobolectricTestRunner.class)
public class NfcCardTest {

    @Test
    public void nameSearchListsTheStudentsAndReadNeedsACard() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // Both the shadow adapter and the package manager feature are set before the screen
            // opens, so the device reports NFC hardware.
            ShadowNfcAdapter.setNfcHardwareExists(true);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
            app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
            assertTrue(app.openCell("NFC Cards") instanceof NFCMainActivity);
            app.click("Read Card");
            app.click("Search");
            // Passing the dialog text as the assertion message shows the actual text when the
            // check fails.
            assertTrue(app.dialogText(), app.dialogText().contains("Please scan NFC Card."));
            // The prompt is closed before switching to the student search.
            app.click("Ok");
            app.click("Student");
            app.type(R.id.editTextStudentLastName, "Thompson");
            app.click("Search");
            assertTrue(app.follow() instanceof StudentSearchListActivity);
            String shown = app.screenText();
            // Both students with this last name must be listed and a student with another last
            // name left out.
            assertTrue(shown, shown.contains("Thompson, Ava") && shown.contains("Thompson, Chloe") && !shown.contains("Carter, Ben"));
        }
    }
}
