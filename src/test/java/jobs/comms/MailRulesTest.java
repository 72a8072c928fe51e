/*
 * Feeds hand-written server replies straight into the app's response parser, with no screens, and
 * checks the values the mail and attachment screens read from the result. parse wraps every
 * message body in the same two-folder list, so index 0 is always Inbox and index 1 is the user
 * folder Projects.
 */
package jobs.comms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.mail.FolderInfo;
import app.mail.MailMessage;
import app.mail.MailMessageParser;
import app.parser.ResponseParser;

import com.fendanix.AdminVUE.ViewAttachDocuments.AttachmentDownloadHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the mail and document screens rest on, as the app's parsers apply them to the server's replies. */
@RunWith(RobolectricTestRunner.class)
public class MailRulesTest {
    static final String FOLDERS = "<FolderListViewXMLs><FolderListViewXML FolderName=\"Inbox\" SmFolderGU=\"\" UnreadMessages=\"2\"/>"
            + "<FolderListViewXML FolderName=\"Projects\" SmFolderGU=\"F1\" UnreadMessages=\"\"/></FolderListViewXMLs>";

    static MailMessageParser parse(String body, String filter) {
        return new ResponseParser().parseSynergyMailEntry("<SynergyMailDataXML>" + FOLDERS + body + "</SynergyMailDataXML>", filter);
    }

    @Test
    public void messagesAreFiledUnderTheirFolderAndAUserFolderIsAskedForByItsGu() {
        MailMessageParser p = parse("<InboxItemListings><MessageXML SMMessageGU=\"M1\"/></InboxItemListings>"
                + "<AllOtherFolderMessages><MessageXML SMMessageGU=\"M2\"/><MessageXML SMMessageGU=\"M3\"/></AllOtherFolderMessages>", "F1");
        FolderInfo inbox = p.getFolders().get(0), projects = p.getFolders().get(1);
        assertEquals(2, inbox.unreadMessages);
        // An empty UnreadMessages value reads as 0.
        assertEquals(0, projects.unreadMessages);
        // Messages under InboxItemListings go to Inbox, and those under AllOtherFolderMessages go
        // to the folder whose GU matches the filter, here F1, so Projects gets both.
        assertEquals(1, inbox.messages.size());
        assertEquals(2, projects.messages.size());
        // What the folder screen sends as FolderGU: a system folder's name, a user folder's GU.
        assertEquals("Inbox", inbox.folderGuFilter);
        assertEquals("F1", projects.folderGuFilter);
    }

    @Test
    public void recipientsKeepTheirSectionAndTheRepeatRuleReadsDaysAsFlags() {
        MailMessage m = parse("<InboxItemListings><MessageXML SMMessageGU=\"M1\" VidConfGU=\"V1\" IsMeeting=\"true\"><To>"
                + "<RecipientXML GU=\"S1\" RecipientList=\"Classes\" GroupUserTypes=\"6\" Details1=\"Algebra II\" Details2=\"Students &amp; Parents\">"
                + "<RecipientSection SectionGU=\"S1\" Teacher=\"Kim Nguyen\" Period=\"1\"/></RecipientXML>"
                + "<RecipientXML GU=\"\" Details1=\"dropped\"/></To>"
                + "<RecurrenceOptionsXML RecurType=\"2\" WeekCount=\"2\" Monday=\"true\" Tuesday=\"false\" January=\"\"/></MessageXML></InboxItemListings>", "")
                .getFolders().get(0).messages.get(0);
        // The recipient with an empty GU is left out, so one of the two remains, and it keeps its
        // list, count and section.
        assertEquals(1, m.toRecipients.size());
        assertEquals("Classes", m.toRecipients.get(0).groupType);
        assertEquals("6", m.toRecipients.get(0).recipientCount);
        assertEquals("Kim Nguyen", m.toRecipients.get(0).section.teacher);
        // Recurrence day and month fields come back as 1 or 0: "true" gives 1, "false" gives 0,
        // the empty January gives 1 and the absent Friday gives 0.
        assertEquals(2, m.getRecurrence().getWeekCount());
        assertEquals(1, m.getRecurrence().getMonday());
        assertEquals(0, m.getRecurrence().getTuesday());
        assertEquals(1, m.getRecurrence().getJanuary());
        assertEquals(0, m.getRecurrence().getFriday());
    }

    @Test
    public void aMeetingIsOverOnlyOnceItsEndHasPassed() {
        java.util.List<MailMessage> l = parse("<InboxItemListings><MessageXML MeetingEndDate=\"01/02/2020 10:00 AM\"/>"
                + "<MessageXML MeetingEndDate=\"01/02/2999 10:00 AM\"/><MessageXML MeetingEndDate=\"soon\"/><MessageXML/></InboxItemListings>", "")
                .getFolders().get(0).messages;
        // Only a parsed end date in the past counts as over; a future date, text that is not a
        // date and no date at all each give false.
        assertTrue(l.get(0).isMeetingOver());
        assertFalse(l.get(1).isMeetingOver() || l.get(2).isMeetingOver() || l.get(3).isMeetingOver());
    }

    @Test
    public void aDownloadWithoutContentSavesNothing() {
        AttachmentDownloadHandler h = new ResponseParser().parseAttachDocuments(RuntimeEnvironment.getApplication(),
                "<AttachmentXML DocumentName=\"notes.txt\"></AttachmentXML>");
        // A document with a name but no content keeps its name and an empty saved path, and a
        // reply with no AttachmentXML leaves currentDocument null.
        assertEquals("notes.txt", h.currentDocument.displayName);
        assertEquals("", h.currentDocument.savedPath);
        assertNull(new ResponseParser().parseAttachDocuments(RuntimeEnvironment.getApplication(), "<Update/>").currentDocument);
    }
}
