/*
 * Works through a student's contact log from the student record. One test adds, edits and deletes
 * an entry while the list shows each change. Another refuses a save with a blank comment before
 * any server call. A third edits an existing entry without overwriting its stored contact type and
 * outcome. Each test starts from the record's Contact Log module with the one seeded entry, and
 * the server's data elements are read directly to check what a save wrote.
 */
package jobs.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendanix.AdminVUE.ContactLog.ContactLogActivity;
import com.fendanix.AdminVUE.ContactLog.ContactLogDetailsActivity;
import com.fendanix.AdminVUE.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import testsupport.AppDriver;

/** J26: a student's contact log: add, edit and delete an entry, the list showing each change. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ContactLogTest {

    @Test
    public void contactLogAddEditDelete() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // Opens the record by last name and row label, then the module; the seeded entry must
            // already be listed.
            assertTrue(RecordFlow.module(app, "Thompson", "Thompson, Ava", "Contact Log") instanceof ContactLogActivity);
            assertTrue(app.screenText().contains("Discussed the lunch line incident"));

            app.click("Add New");
            assertTrue(app.follow() instanceof ContactLogDetailsActivity);
            app.type(R.id.editTextContactedBy, "Dana Reyes");
            app.type(R.id.editTextPersonContacted, "Laura Thompson");
            app.type(R.id.editTextComment, "Asked about the science fair");
            app.click("Save");
            // The dialog text has two spaces before "saved!", so the expected string keeps them.
            assertTrue(app.dialogText(), app.dialogText().contains("Contact Log  saved!"));
            app.click("Ok");
            assertTrue(app.current() instanceof ContactLogActivity);
            assertTrue(app.screenText().contains("Asked about the science fair"));

            // Clicking the new entry's comment text opens that entry for editing.
            app.click("Asked about the science fair");
            assertTrue(app.follow() instanceof ContactLogDetailsActivity);
            app.type(R.id.editTextComment, "Science fair on Friday");
            app.click("Save");
            app.click("Ok");
            String shown = app.screenText();
            // The edit replaces the comment in the list rather than adding a second entry.
            assertTrue(shown, shown.contains("Science fair on Friday") && !shown.contains("Asked about the science fair"));

            app.click("Science fair on Friday");
            app.follow();
            // Delete removes only this entry; the seeded one must stay.
            app.click("Delete");
            assertTrue(app.dialogText(), app.dialogText().contains("Record deleted!"));
            app.click("Ok");
            shown = app.screenText();
            assertFalse(shown, shown.contains("Science fair on Friday"));
            assertTrue(shown, shown.contains("Discussed the lunch line incident"));
        }
    }

    @Test
    public void blankCommentIsRefusedBeforeSaving() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            RecordFlow.module(app, "Thompson", "Thompson, Ava", "Contact Log");
            app.click("Add New");
            app.follow();
            app.type(R.id.editTextContactedBy, "Dana Reyes");
            app.type(R.id.editTextPersonContacted, "Laura Thompson");
            // Calls are counted before Save; an equal count afterwards shows the blank check
            // happens on the device.
            int calls = app.server.calls.size();
            app.click("Save");
            assertTrue(app.dialogText(), app.dialogText().contains("'Comments' cannot be blank. Please enter the 'Comments'."));
            assertTrue(app.server.calls.size() == calls);
        }
    }

    @Test
    public void entryLeftAsItIsKeepsItsTypeAndOutcome() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // Finds the seeded entry by its contact GUID and gives it a type and outcome that the
            // edit screen has to carry through.
            Element log = app.server.data.one("ContactLog", "PersonContactGU", "53000000-0000-0000-0000-000000000001");
            log.setAttribute("ContactType", "MT");
            log.setAttribute("Outcome", "NA");
            RecordFlow.module(app, "Thompson", "Thompson, Ava", "Contact Log");
            // Add New left without saving: a row still opens its own entry.
            app.click("Add New");
            app.follow();
            app.back();
            // Yes confirms leaving the unsaved new entry.
            app.click("Yes");
            app.click("Discussed the lunch line incident");
            assertTrue(app.follow() instanceof ContactLogDetailsActivity);
            app.type(R.id.editTextComment, "Met about the lunch line incident");
            app.click("Save");
            app.click("Ok");
            // Still one entry: the save updated the existing element instead of adding another.
            assertEquals(1, app.server.data.all("ContactLog").size());
            // The stored element itself is checked: the comment changed, while the type and
            // outcome stayed the same.
            assertEquals("Met about the lunch line incident", log.getAttribute("ContactComment"));
            assertEquals("MT", log.getAttribute("ContactType"));
            assertEquals("NA", log.getAttribute("Outcome"));
        }
    }
}
