/*
 * Checks the student information screen and its Contacts and Emergency sub-screens, which openInfo
 * reaches through Flow.hub and the student menu. One student shows that the demographics and both
 * contact lists are filled in. A second shows that a warning dialog appears only for the list that
 * is empty. A third run removes the student from the server data after the menu opens, to show the
 * screen's error message.
 */
package jobs.student;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendanix.AdminVUE.StudentInfo.ContactsActivity;
import com.fendanix.AdminVUE.StudentInfo.EmergencyActivity;
import com.fendanix.AdminVUE.StudentInfo.StudentInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import testsupport.AppDriver;

/** J19: a student's demographics, contacts and emergency contacts. */
@RunWith(RobolectricTestRunner.class)
public class StudentInfoTest {

    /**
     * Expects a freshly started app, because it begins at login through Flow.hub. It ends by
     * asserting the info screen is on top, so callers can click its Contacts and Emergency buttons
     * directly.
     */
    static void openInfo(AppDriver app, String lastName, String name) {
        Flow.hub(app, lastName, name);
        app.click("Student Menu");
        app.follow();
        app.click("Student Information");
        assertTrue(app.follow() instanceof StudentInfoActivity);
    }

    @Test
    public void demographicsContactsAndEmergencyContacts() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            openInfo(app, "Thompson", "Thompson, Ava");
            // Flow.shown adds every list row, so fields below the fold are included in the checks.
            String shown = Flow.shown(app);
            assertTrue(shown, shown.contains("Nick Name") && shown.contains("Avie") && shown.contains("Home Language") && shown.contains("English"));
            assertTrue(shown, shown.contains("12 Maple Street") && shown.contains("Dr. Helen Cho") && shown.contains("Kim Nguyen"));
            app.click("Contacts");
            assertTrue(app.follow() instanceof ContactsActivity);
            shown = Flow.shown(app);
            // Rita Gomez is listed only under Emergency, so her absence here shows the two lists
            // are kept apart.
            assertTrue(shown, shown.contains("Laura Thompson") && shown.contains("Mother") && shown.contains("(555) 201-1002")
                    && shown.contains("Mark Thompson") && !shown.contains("Rita Gomez"));
            // Back returns to the info screen, where the Emergency button is.
            app.back();
            app.click("Emergency");
            assertTrue(app.follow() instanceof EmergencyActivity);
            shown = Flow.shown(app);
            assertTrue(shown, shown.contains("Rita Gomez") && shown.contains("Aunt") && shown.contains("(555) 201-2001"));
        }
    }

    @Test
    public void eachContactListWarnsOnlyWhenItIsEmpty() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // Chloe has a contact and no emergency contact.
            openInfo(app, "Thompson", "Thompson, Chloe");
            app.click("Contacts");
            app.follow();
            // Chloe has one contact, so the Contacts screen must not show the empty-list warning,
            // even though Emergency will.
            assertFalse(app.dialogText(), app.dialogText().contains("No contact listed."));
            assertTrue(Flow.shown(app).contains("Laura Thompson"));
            app.back();
            app.click("Emergency");
            app.follow();
            // Her emergency list is empty, so this screen must warn.
            assertTrue(app.dialogText(), app.dialogText().contains("No emergency contact listed."));
        }
    }

    @Test
    public void serverErrorShowsItsMessage() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // Ben still exists when the hub and menu open, so both load normally.
            Flow.hub(app, "Carter", "Carter, Ben");
            app.click("Student Menu");
            app.follow();
            // The student is removed only after the menu is open, so only the Student Information
            // request meets the missing student.
            Element ben = app.server.data.one("Student", "SisNumber", "100102");
            ben.getParentNode().removeChild(ben);
            app.click("Student Information");
            app.follow();
            assertTrue(app.dialogText(), app.dialogText().contains("Student 100102 not found."));
        }
    }
}
