/*
 * Drives the mail compose screen end to end against the fake school server. Each test logs in as
 * admin through Comms, builds a message in the compose screen and its recipient picker, then
 * checks the records the server stored as well as the screen. Recipients are checked in the order
 * they were picked, and the attachment file is written to shared storage before the compose screen
 * asks for it. Drafts, discarding, the send-time checks, a failing sender-options call and the
 * picker's list after switching kinds are covered too.
 */
package jobs.comms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.SynergyMail.SynergyMailComposeActivity;
import com.fendanix.Modules.SynergyMail.SynergyMailMainFoldersActivity;
import com.fendanix.Modules.SynergyMail.SynergyMailSearchForInternalAppsActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import schoolserver.SchoolData;
import testsupport.AppDriver;

/** J44: compose to recipients of each kind found in the picker, with an attachment, and send; drafts; discard. */
@RunWith(RobolectricTestRunner.class)
public class MailComposeTest {

    /**
     * Looks up the stored MailMessage record by its Subject attribute. The draft test relies on it
     * returning null once the message is gone.
     */
    static Element message(AppDriver app, String subject) {
        return app.server.data.one("MailMessage", "Subject", subject);
    }

    @Test
    public void sendToStaffClassAndParentWithAttachment() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // Comms.storage registers a primary volume, so the file written here sits where the
            // app saves and looks for downloads; it must exist before the attachment is delivered
            // below.
            File downloads = new File(Comms.storage(), "Download/AdminVUE");
            downloads.mkdirs();
            Files.writeString(new File(downloads, "agenda.txt").toPath(), "Agenda: budget, safety drill");
            Comms.mail(app);
            app.click(R.id.imageButtonCompose);
            assertTrue(app.follow() instanceof SynergyMailComposeActivity);
            // The sender chooser already shows a staff sender before anything is picked.
            assertTrue(app.screenText(), app.screenText().contains("Staff - Dana Reyes"));

            app.click(R.id.imageButtonAddRecipientsTO);
            assertTrue(app.follow() instanceof SynergyMailSearchForInternalAppsActivity);
            app.type(R.id.editTextForSearchingStudent, "nguyen");
            app.click("Search");
            app.click("Nguyen, Kim");
            app.popup(R.id.tvChooser, "Classes");
            // Emptying the search box left over from the staff search keeps it from narrowing the
            // class list; idle lets the list refresh before the click.
            app.type(R.id.editTextForSearchingStudent, "");
            app.idle();
            app.click("Algebra II");
            app.popup(R.id.tvChooser, "Parents");
            app.click("Thompson, Laura");
            String picked = app.screenText();
            // The picker lists each pick with its details, so the class shows as its code and name
            // plus the audience line.
            assertTrue(picked, picked.contains("Nguyen, Kim") && picked.contains("MA201 - Algebra II") && picked.contains("Students & Parents")
                    && picked.contains("Thompson, Laura"));
            app.click("Done");
            assertTrue(app.current() instanceof SynergyMailComposeActivity);
            // Back on compose, the recipients collapse to the first one plus a count: three picks
            // show as one name and "and 2 more".
            assertTrue(app.screenText(), app.screenText().contains("Nguyen, Kim") && app.screenText().contains("and 2 more"));

            app.click(R.id.imageButtonAddAttachments);
            // Hands the attachment screen its result with only a FileName extra, whose name
            // matches the file written above.
            app.deliver(new Intent().putExtra("FileName", "agenda.txt"));
            app.type(R.id.editTextSubject, "Safety drill agenda");
            app.type(R.id.editTextMessage, "Please read the agenda before Friday.");
            app.click("Send");
            assertTrue(app.current() instanceof SynergyMailMainFoldersActivity);

            Element sent = message(app, "Safety drill agenda");
            List<Element> to = SchoolData.all(sent, "Recipient");
            // There is one Recipient record per pick, kept in pick order: index 0 is the staff
            // member, 1 the class and 2 the parent.
            assertEquals(3, to.size());
            assertEquals("Staff", to.get(0).getAttribute("RecipientList"));
            assertEquals("Classes", to.get(1).getAttribute("RecipientList"));
            assertEquals("6", to.get(1).getAttribute("GroupUserTypes"));
            assertEquals("Parents", to.get(2).getAttribute("RecipientList"));
            assertEquals("agenda.txt", SchoolData.all(sent, "Attachment").get(0).getAttribute("DocumentName"));
            app.click("Sent");
            app.follow();
            assertTrue(app.screenText().contains("Safety drill agenda"));

            // Two backs return to the screen with the drawer, whose Logout leads to the login
            // screen. Logging in as the teacher checks that the message reached a second user's
            // Inbox with the sender's name and the attachment.
            app.back();
            app.back();
            app.openDrawerItem("Logout");
            app.follow();
            Comms.open(app, "teacher", "Teach#2026", "Synergy Mail");
            app.click("Inbox");
            app.follow();
            app.click("Safety drill agenda");
            app.follow();
            String read = app.screenText();
            assertTrue(read, read.contains("Dana Reyes") && read.contains("agenda.txt"));
        }
    }

    /**
     * Picks one recipient of each remaining kind. The empty user group is refused with a dialog
     * and adds nothing, which is why five recipients are stored, not six.
     */
    @Test
    public void everyOtherKindOfRecipientIsPickedAndReached() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Comms.mail(app);
            app.click(R.id.imageButtonCompose);
            app.follow();
            app.click(R.id.imageButtonAddRecipientsTO);
            app.follow();
            app.popup(R.id.tvChooser, "Students");
            app.click("Carter, Ben");
            app.popup(R.id.tvChooser, "User Groups");
            app.click("Substitute Teachers");
            assertTrue(app.dialogText(), app.dialogText().contains("No users in this user group."));
            app.click("Ok");
            app.click("Lakeside Administrators");
            app.popup(R.id.tvChooser, "Student Groups");
            app.click("Robotics Club");
            app.popup(R.id.tvChooser, "Mass Email");
            // Grades are ticked one by one and only added once Address To is pressed; they are
            // stored as GradeCodes "09,10", two digits each.
            app.click("9");
            app.click("10");
            app.click("Address To");
            app.popup(R.id.tvChooser, "Contact Lists");
            app.click("Safety Committee");
            String picked = app.screenText();
            assertTrue(picked, picked.contains("Carter, Ben") && picked.contains("Lakeside Administrators") && picked.contains("Robotics Club")
                    && picked.contains("Grades 9 10") && picked.contains("Safety Committee"));
            app.click("Done");

            app.type(R.id.editTextSubject, "Open house");
            app.click("Send");

            List<Element> to = SchoolData.all(message(app, "Open house"), "Recipient");
            assertEquals(5, to.size());
            // Each kind keeps its own RecipientList name and its pick order, and the student and
            // student-group entries also carry a GroupUserTypes value.
            assertEquals("Students 4", to.get(0).getAttribute("RecipientList") + " " + to.get(0).getAttribute("GroupUserTypes"));
            assertEquals("UserGroups", to.get(1).getAttribute("RecipientList"));
            assertEquals("MassStudentGroups 6", to.get(2).getAttribute("RecipientList") + " " + to.get(2).getAttribute("GroupUserTypes"));
            assertEquals("MassEmail 09,10", to.get(3).getAttribute("RecipientList") + " " + to.get(3).getAttribute("GradeCodes"));
            assertEquals("ContactGroups", to.get(4).getAttribute("RecipientList"));
            String gu = message(app, "Open house").getAttribute("SMMessageGU");
            // Group recipients must reach people: each of these two staff GUs needs a MailCopy of
            // the message in its Inbox. The inner loop ORs over all copies, so any one matching
            // copy is enough.
            for (String staff : new String[] {"20000000-0000-0000-0000-000000000002", "20000000-0000-0000-0000-000000000004"}) {
                boolean inbox = false;
                for (Element c : app.server.data.where("MailCopy", "SMMessageGU", gu))
                    inbox |= c.getAttribute("OwnerGU").equals(staff) && c.getAttribute("Folder").equals("Inbox");
                assertTrue(staff, inbox);
            }
        }
    }

    /**
     * Saving from the cancel menu stores the message on the server as a draft. Reopening it from
     * the Draft folder refills the subject, and discarding removes the record entirely.
     */
    @Test
    public void draftIsSavedReopenedAndDiscarded() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Comms.mail(app);
            app.click(R.id.imageButtonCompose);
            app.follow();
            app.type(R.id.editTextSubject, "Staff lunch");
            app.type(R.id.editTextMessage, "Menu to follow.");
            app.popup(R.id.buttonCancel, "Save as Draft");
            assertEquals("true", message(app, "Staff lunch").getAttribute("IsItDraft"));

            app.click("Draft");
            app.follow();
            app.click("Staff lunch");
            assertTrue(app.follow() instanceof SynergyMailComposeActivity);
            assertEquals("Staff lunch", ((android.widget.TextView) app.view(R.id.editTextSubject)).getText().toString());
            app.popup(R.id.buttonCancel, "Discard message");
            app.click("Yes");
            assertNull(message(app, "Staff lunch"));
        }
    }

    @Test
    public void sendingNeedsATextAndARecipient() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Comms.mail(app);
            app.click(R.id.imageButtonCompose);
            app.follow();
            // The message body starts out holding text, so it is emptied to leave both subject and
            // text blank for the first check.
            app.type(R.id.editTextMessage, "");
            app.click("Send");
            assertTrue(app.dialogText(), app.dialogText().contains("Please enter subject or message text"));
            app.click("Ok");
            // With a subject set, the text check passes and the recipient check fires instead, and
            // the screen stays on compose.
            app.type(R.id.editTextSubject, "Nobody");
            app.click("Send");
            assertTrue(app.dialogText(), app.dialogText().contains("Please select at least one recipient."));
            assertTrue(app.current() instanceof SynergyMailComposeActivity);
        }
    }

    /** The sender options fail to load: the server's error is shown, and a mail from the fallback sender is still sent. */
    @Test
    public void senderOptionsErrorIsShownAndTheFallbackSenderSends() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Comms.mail(app);
            // The admin's school fields are broken only after login, so only the compose screen's
            // sender-options call fails with the server's error.
            Element admin = app.server.data.one("Staff", "UserID", AppDriver.ADMIN);
            String org = admin.getAttribute("OrgGU"), focus = admin.getAttribute("FocusOrgGU");
            admin.setAttribute("OrgGU", "none");
            admin.setAttribute("FocusOrgGU", "");
            app.click(R.id.imageButtonCompose);
            app.follow();
            assertTrue(app.dialogText(), app.dialogText().contains("school was not found."));
            app.click("Ok");
            // Restoring them after the dialog lets the later search and send calls succeed, so
            // only the sender-options step sees the failure.
            admin.setAttribute("OrgGU", org);
            admin.setAttribute("FocusOrgGU", focus);

            // With the options missing, the chooser still offers the fallback sender, which is
            // picked here.
            app.popup(R.id.tvChooser, "Staff - Dana Reyes");
            app.click(R.id.imageButtonAddRecipientsTO);
            app.follow();
            app.type(R.id.editTextForSearchingStudent, "nguyen");
            app.click("Search");
            app.click("Nguyen, Kim");
            app.click("Done");
            app.type(R.id.editTextSubject, "Fallback sender");
            app.type(R.id.editTextMessage, "Sent without sender options.");
            app.click("Send");
            assertTrue(app.current() instanceof SynergyMailMainFoldersActivity);
            assertTrue(message(app, "Fallback sender") != null);
        }
    }

    /** Going from Staff to Classes and back to Staff lists each staff member once. */
    @Test
    public void switchingBackToStaffListsEachOnce() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Comms.mail(app);
            app.click(R.id.imageButtonCompose);
            app.follow();
            app.click(R.id.imageButtonAddRecipientsTO);
            app.follow();
            app.type(R.id.editTextForSearchingStudent, "nguyen");
            app.click("Search");
            // The same ListView object is read before and after switching, so equal counts mean
            // the Staff results were not added a second time.
            android.widget.ListView list = (android.widget.ListView) app.view(R.id.ListView);
            int found = list.getAdapter().getCount();
            app.popup(R.id.tvChooser, "Classes");
            app.popup(R.id.tvChooser, "Staff");
            assertEquals(found, list.getAdapter().getCount());
        }
    }
}
