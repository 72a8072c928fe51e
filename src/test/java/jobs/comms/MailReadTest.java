/*
 * Walks one inbox message through its life in the folder screens and checks the fake server's
 * MailCopy record after each step: read, attachment opened, moved to a user folder, trashed and
 * deleted. The constants are the GUs that the copy and the target folder carry in the server data.
 * A second test checks that marking an already read message as read sends no request.
 */
package jobs.comms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.SynergyMail.SynergyMailMainFoldersActivity;
import com.fendanix.Modules.SynergyMail.SynergyMailSelectedFolderActivity;
import com.fendanix.Modules.SynergyMail.SynergyMessageDetailsActivity;

import org.robolectric.shadows.ShadowToast;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** J43: mail folders, a folder's messages page by page, and a message read, its attachment opened, moved, trashed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MailReadTest {
    static final String FIELD_TRIP = "81000000-0000-0000-0000-000000000001", PARENTS = "82000000-0000-0000-0000-000000000001";

    @Test
    public void readOpenAttachmentMoveTrashAndDelete() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Comms.storage();
            Comms.mail(app);
            String folders = app.screenText();
            // Each folder line is the name followed by its unread count, so "Inbox\n1\nSent" means
            // one unread message in Inbox.
            assertTrue(folders, folders.contains("Inbox\n1\nSent") && folders.contains("Trash") && folders.contains("Parents\n1"));

            app.click("Inbox");
            SynergyMailSelectedFolderActivity inbox = (SynergyMailSelectedFolderActivity) app.follow();
            ListView list = inbox.findViewById(R.id.lvMessagesInfo);
            assertEquals(20, list.getAdapter().getCount());
            // Reports that the end of the list was reached: first visible row 14 plus 6 visible
            // rows covers all 20 rows, which loads the next page, here 3 more for 23.
            shadowOf(list).getOnScrollListener().onScroll(list, 14, 6, 20);
            app.idle();
            assertEquals(23, list.getAdapter().getCount());

            app.click("Field trip permission");
            assertTrue(app.follow() instanceof SynergyMessageDetailsActivity);
            String shown = app.screenText();
            assertTrue(shown, shown.contains("Field trip permission") && shown.contains("Lee Park") && shown.contains("permission.txt"));
            // Opening the message marks its copy as read on the server.
            assertEquals("true", app.server.data.one("MailCopy", "SMMsgPersonGU", FIELD_TRIP).getAttribute("MailRead"));

            // The attachment asks before downloading. After Yes, the app saves the file and starts
            // a view intent with a content URI, whose file Comms.content reads back.
            app.click("permission.txt");
            app.click("Yes");
            Intent view = app.takeStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("content", view.getData().getScheme());
            assertTrue(Comms.content(view.getData()).startsWith("Field trip permission form"));

            app.popup(R.id.imageButtonMoveToFolder, "Parents");
            assertTrue(app.current() instanceof SynergyMailSelectedFolderActivity);
            assertEquals(PARENTS, app.server.data.one("MailCopy", "SMMsgPersonGU", FIELD_TRIP).getAttribute("Folder"));
            assertFalse(app.screenText().contains("Field trip permission"));
            app.back();
            assertTrue(app.current() instanceof SynergyMailMainFoldersActivity);
            folders = app.screenText();
            // Inbox no longer shows an unread count once its message was read and moved away.
            assertTrue(folders, folders.contains("Inbox\nSent") && folders.contains("Parents\n1"));

            app.click("Parents");
            app.follow();
            app.click("Field trip permission");
            app.follow();
            // Trash moves the copy to the folder value "Archive", which the Trash folder lists;
            // deleting it from there removes the copy from the server data.
            app.popup(R.id.imageButtonArchive, "Trash Message");
            app.click("Yes");
            assertEquals("Archive", app.server.data.one("MailCopy", "SMMsgPersonGU", FIELD_TRIP).getAttribute("Folder"));
            app.back();
            app.click("Trash");
            app.follow();
            app.click("Field trip permission");
            app.follow();
            app.popup(R.id.imageButtonArchive, "Delete Message");
            app.click("Yes");
            assertNull(app.server.data.one("MailCopy", "SMMsgPersonGU", FIELD_TRIP));
            assertFalse(app.screenText().contains("Field trip permission"));
        }
    }

    @Test
    public void markingAReadMessageReadAgainOnlySaysSo() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Comms.mail(app);
            app.click("Inbox");
            app.follow();
            app.click("Algebra II progress");
            app.follow();
            int calls = app.server.calls.size();
            app.popup(R.id.imageButtonFlag, "Mark As Read");
            assertEquals("Message already marked as read", ShadowToast.getTextOfLatestToast());
            // The unchanged call count shows the app only shows a toast and sends nothing for a
            // message already read.
            assertEquals(calls, app.server.calls.size());
            app.popup(R.id.imageButtonFlag, "Mark as Unread");
            assertEquals("false", app.server.data.one("MailCopy", "SMMsgPersonGU", "81000000-0000-0000-0000-000000000002").getAttribute("MailRead"));
        }
    }
}
