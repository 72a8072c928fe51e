/*
 * Opens the mail settings and folder screens as admin and checks what Save writes to the fake
 * server and what the next screens show. The first test edits both signatures and forwarding, then
 * composes a message to see the new signature already in the body.
 */
package jobs.comms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.SynergyMail.SynergyMailEditSignatureActivity;
import com.fendanix.Modules.SynergyMail.SynergyMailMainFoldersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import testsupport.AppDriver;

/** J45: mail signatures and the forwarding choice; adding a folder. */
@RunWith(RobolectricTestRunner.class)
public class MailSettingsTest {

    @Test
    public void signaturesAndForwardingAreSavedAndUsedForNewMessages() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Comms.mail(app);
            app.click(R.id.imageButtonSettings);
            assertTrue(app.follow() instanceof SynergyMailEditSignatureActivity);
            // The signature box starts out holding the stored signature, shown over two lines.
            assertEquals("Dana Reyes\nPrincipal", ((TextView) app.view(R.id.editTextNewSignature)).getText().toString().trim());
            assertTrue(app.screenText().contains("dana.reyes@lakeside.example"));
            app.type(R.id.editTextNewSignature, "Dana Reyes, Principal, ext. 101");
            app.type(R.id.editTextReplySignature, "Thanks, Dana");
            ((CheckBox) app.view(R.id.checkBoxForwardEmailTo)).setChecked(true);
            app.click("Save");
            assertTrue(app.current() instanceof SynergyMailMainFoldersActivity);
            // The saved settings land on the MailUser record with this StaffGU.
            Element user = app.server.data.one("MailUser", "StaffGU", "20000000-0000-0000-0000-000000000001");
            assertTrue(user.getAttribute("NewSignature"), user.getAttribute("NewSignature").contains("Dana Reyes, Principal, ext. 101"));
            assertTrue(user.getAttribute("ReplySignature").contains("Thanks, Dana"));
            assertEquals("true", user.getAttribute("EnableForwarding"));

            app.click(R.id.imageButtonCompose);
            app.follow();
            // New messages start with the new signature in their body.
            assertTrue(((TextView) app.view(R.id.editTextMessage)).getText().toString().contains("Dana Reyes, Principal, ext. 101"));
        }
    }

    @Test
    public void addedFolderIsListedAndANameIsRequired() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Comms.mail(app);
            app.click("Add Folder");
            app.follow();
            app.click("Save");
            // Save with an empty name shows a dialog and leaves the name box open for typing.
            assertTrue(app.dialogText(), app.dialogText().contains("Please enter a folder name."));
            app.click("Ok");
            app.type(R.id.editText, "Trips & Tours");
            app.click("Save");
            assertTrue(app.current() instanceof SynergyMailMainFoldersActivity);
            // The new folder is listed after Parents, with its ampersand shown as typed.
            assertTrue(app.screenText(), app.screenText().contains("Parents\n1\nTrips & Tours"));
        }
    }
}
