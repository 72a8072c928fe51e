/*
 * Drives the reunification screens end to end under Robolectric, checking both what each screen
 * shows and what the test server stored. Each test opens its own AppDriver in try-with-resources
 * and mostly begins with Reun.start, which logs in and picks a location, then taps through the
 * start screen's grid by index: cell 0 holds staff-assisted student and parent check-in, cell 1
 * checkout, cell 2 the checked-in lists. After any tap that starts an activity, app.follow() moves
 * the driver onto it. Some tests change the server's elements before or during a flow to reach a
 * state, such as removing the open event so a send is refused.
 */
package jobs.reunify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.gu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.AppUtils;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.Reunification.ReunCheckoutActivity;
import com.fendanix.AdminVUE.Reunification.ReunParentListActivity;
import com.fendanix.AdminVUE.Reunification.ReunificationActivity;
import com.fendanix.AdminVUE.Reunification.ReunificationStartActivity;
import com.fendanix.AdminVUE.Reunification.StudentActivityHistory.ReunActivityHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.AppDriver;

/** J51–J57: the reunification screens, run from Home on the server stand-in's open event. */
// A tall screen, so every row of the lists is laid out.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class ReunificationTest {

    /**
     * Reads a TextView's current text by view id; the cast throws ClassCastException if the id
     * belongs to a view of another kind.
     */
    private static String text(AppDriver app, int id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** J51: the station is renamed, a location picked and one added; Check Out counts who is ready. */
    @Test
    public void startSetsStationAndLocation() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
            // Opened without Reun.start, so no location is chosen yet and the start screen's own
            // rules can be checked.
            assertTrue(app.openCell("Reunification") instanceof ReunificationStartActivity);
            ViewGroup grid = app.current().findViewById(R.id.gl_CheckInOutOptions);
            assertEquals(4, grid.getChildCount());
            // Cell 1 is the checkout cell; its count is read from tv_CheckOutNumber before
            // anything in this test has changed the server's data.
            assertEquals("1", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_CheckOutNumber)).getText().toString());
            // No option opens before a location is chosen.
            grid.getChildAt(0).findViewById(R.id.rl_CellImage1).performClick();
            // Tapping a check-in option with no location chosen only raises this dialog, which
            // must be dismissed before the next step.
            assertTrue(app.dialogText().contains("Please select a location"));
            app.click("Ok");

            // Edit opens a dialog whose EditText is filled by Reun.typeInDialog; after Save the
            // new name shows in tv_Station.
            app.click("Edit");
            Reun.typeInDialog(app, "Front Desk");
            app.click("Save");
            assertEquals("Front Desk", text(app, R.id.tv_Station));

            // "Add New" is an entry of the location popup that opens a name dialog; after OK the
            // typed name becomes the chosen location and a ReunificationLocationLookup with that
            // Name exists on the server.
            app.popup(R.id.rl_Location, "Add New");
            Reun.typeInDialog(app, "Library");
            app.click("OK");
            assertEquals("Library", text(app, R.id.tv_Location));
            assertNotNull(app.server.data.one("ReunificationLocationLookup", "Name", "Library"));
            app.popup(R.id.rl_Location, "Gymnasium");
            // The popup just shown already lists the added location, so the app's list was
            // refreshed after the add.
            assertTrue(Reun.popupText().contains("Library"));
            assertEquals("Gymnasium", text(app, R.id.tv_Location));
            // The added location is known by the GU the server gave it.
            String gu = app.server.data.one("ReunificationLocationLookup", "Name", "Library").getAttribute("Code");
            // The app keeps the added location under the Code the server assigned, found by
            // looking up its description in the main screen's lookups.
            assertEquals(gu, AppUtils.lookupValueByDesc("Library", AppUtils.getMainScreen().getReunificationLocationLookups()));
        }
    }

    /** J51 rules: a location's name must be new and not blank. */
    @Test
    public void newLocationNeedsANewName() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Reun.start(app);
            app.popup(R.id.rl_Location, "Add New");
            // The name differs from the listed "Gymnasium" only by case and surrounding spaces,
            // yet it is refused as a duplicate, so the comparison trims and ignores case.
            Reun.typeInDialog(app, " gymnasium ");
            app.click("OK");
            assertTrue(app.dialogText().contains("This name is already present in the list"));
            app.click("Ok");
            app.popup(R.id.rl_Location, "Add New");
            // OK on an empty field is refused as blank.
            app.click("OK");
            assertTrue(app.dialogText().contains("Location cannot be blank"));
            // The count stays at 2, so neither refused name reached the server.
            assertEquals(2, app.server.data.all("ReunificationLocationLookup").size());
        }
    }

    /** After Early Dismissal, Home opens reunification outside attendance mode. */
    @Test
    public void reunificationIsNotOpenedInAttendanceMode() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
            // The Early Dismissal cell passes a manualAttType extra; after going back, the
            // Reunification cell's intent must not carry it.
            assertTrue(app.openCell("Early Dismissal").getIntent().hasExtra("manualAttType"));
            app.back();
            assertFalse(app.openCell("Reunification").getIntent().hasExtra("manualAttType"));
        }
    }

    /** J52: a student checks in by a scanned ID card, another by a name search. */
    @Test
    public void staffChecksStudentsIn() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Reun.start(app);
            assertTrue(Reun.cell(app, 0, 1) instanceof ReunificationActivity);
            assertTrue(app.screenText().contains("Gymnasium - Staff Assisted Check In"));
            AppDriver.camera();
            app.click("Scan ID");
            // The scan result comes back as the SCAN_RESULT extra holding the student's ID number.
            app.deliver(new Intent().putExtra("SCAN_RESULT", "100103"));
            assertTrue(app.dialogText(), app.dialogText().contains("Chloe, please have a seat"));
            Element chloe = Reun.student(app, gu(3));
            // A check-in stamps CheckInOn on the student's event record and stores the GU of the
            // location chosen in Reun.start.
            assertFalse(chloe.getAttribute("CheckInOn").isEmpty());
            assertEquals("61000000-0000-0000-0000-000000000001", chloe.getAttribute("LocationGU"));
            app.click("Close");

            // Search opens the search screen; a second Search with a last name opens the results,
            // and tapping a row there checks that student in.
            app.click("Search");
            app.follow();
            app.type(R.id.et_LastName, "Wilson");
            app.click("Search");
            app.follow();
            app.click("Wilson, Emma");
            assertTrue(app.dialogText(), app.dialogText().contains("Emma, please have a seat"));
            assertFalse(Reun.student(app, gu(5)).getAttribute("CheckInOn").isEmpty());
        }
    }

    /** J53: a parent checks in for a student; a parent already there is sent a message. */
    @Test
    public void parentChecksInAndIsMessaged() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Reun.start(app);
            // Image 2 of cell 0 is parent check-in, which goes from a student search to that
            // student's parent list.
            Reun.cell(app, 0, 2);
            assertTrue(app.screenText().contains("Staff Assisted Parent Check In"));
            app.click("Search");
            app.follow();
            app.type(R.id.et_LastName, "Thompson");
            app.click("Search");
            app.follow();
            app.click("Thompson, Chloe");
            assertTrue(app.follow() instanceof ReunParentListActivity);
            app.click("Thompson, Mark");
            // The chosen parent's check-in is saved as an EventParentCheckIn that links the
            // parent's GU to the student's GU.
            assertTrue(app.dialogText(), app.dialogText().contains("We are waiting for Chloe to check in."));
            Element checkIn = app.server.data.one("EventParentCheckIn", "ParentGU", "50000000-0000-0000-0000-000000000002");
            assertEquals(gu(3), checkIn.getAttribute("StudentGU"));
            app.click("Close");
            // Close leads to a new screen, which the driver must follow before the next search.
            app.follow();

            app.click("Search");
            app.follow();
            app.type(R.id.et_LastName, "Thompson");
            app.click("Search");
            app.follow();
            app.click("Thompson, Ava");
            app.follow();
            // Only the checked-in parent's row offers a message, not her emergency contact's.
            String shown = app.screenText();
            // split with limit -1 keeps trailing empty pieces, so pieces minus one is the number
            // of matches: "x Send Message y" splits into 2 pieces, giving 1.
            assertEquals(shown, 1, shown.split("Send Message", -1).length - 1);
            app.click("Send Message");
            assertTrue(app.dialogText().contains("Message successfully sent."));
            // The message is stored as a ParentMessage naming both the parent and the student it
            // concerns.
            assertEquals(gu(1), app.server.data.one("ParentMessage", "ParentGU", "50000000-0000-0000-0000-000000000001").getAttribute("StudentGU"));
        }
    }

    /**
     * J53, J55: a message to a parent carries a station name with an ampersand, and a message the
     * server refuses (the event was closed meanwhile) shows the server's reason, not "sent".
     */
    @Test
    public void parentMessagesReportTheServerReply() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Reun.start(app);
            app.click("Edit");
            // A station name with an ampersand checks that the name reaches the server's
            // StationName attribute unchanged.
            Reun.typeInDialog(app, "Gym & Lobby");
            app.click("Save");
            Element event = app.server.data.one("EmergencyEvent", "EmerReportGenGU", Reun.EVENT);
            // The parent node is kept so the event element can be removed and later put back.
            org.w3c.dom.Node events = event.getParentNode();

            Reun.cell(app, 0, 2);
            app.click("Search");
            app.follow();
            app.type(R.id.et_LastName, "Thompson");
            app.click("Search");
            app.follow();
            app.click("Thompson, Ava");
            app.follow();
            app.click("Send Message");
            assertTrue(app.dialogText(), app.dialogText().contains("Message successfully sent."));
            assertEquals("Gym & Lobby", app.server.data.all("ParentMessage").get(0).getAttribute("StationName"));
            app.click("Ok");
            // With the event element gone the server has no open event, and the next send must
            // show the server's reason instead of success.
            events.removeChild(event);
            app.click("Send Message");
            assertTrue(app.dialogText(), app.dialogText().contains("No reunification event is open."));
            app.click("Ok");
            // Restoring the event lets the ready-list part of the test send again.
            events.appendChild(event);

            while (!(app.current() instanceof ReunificationStartActivity)) app.back();
            // The checkout cell's "Students Ready to Check Out" list also sends messages; its
            // message is the second ParentMessage, at index 1.
            Reun.cell(app, 1, 1);
            app.click("Students Ready to Check Out");
            app.follow();
            app.click("Send Message");
            assertTrue(app.dialogText(), app.dialogText().contains("Message successfully sent."));
            assertEquals(2, app.server.data.all("ParentMessage").size());
            assertEquals("Gym & Lobby", app.server.data.all("ParentMessage").get(1).getAttribute("StationName"));
            app.click("Ok");
            // The event is removed again and not restored, since the test ends after this refusal.
            events.removeChild(event);
            app.click("Send Message");
            assertTrue(app.dialogText(), app.dialogText().contains("No reunification event is open."));
        }
    }

    /** From the start screen's Check Out cell to the parent list of the student with this name. */
    private static void parentList(AppDriver app, String lastName, String student) {
        // Goes from login through the checkout cell and a last-name search to the named student's
        // parent list; the caller lands on that list.
        Reun.start(app);
        Reun.cell(app, 1, 1);
        app.click("Search");
        app.follow();
        app.type(R.id.et_LastName, lastName);
        app.click("Search");
        app.follow();
        app.click(student);
        app.follow();
    }

    /** J54: a student is checked out to a listed parent with a reason and notes. */
    @Test
    public void studentIsCheckedOutToParent() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            parentList(app, "Thompson", "Thompson, Ava");
            assertTrue(app.screenText().contains("Please select who is checking-out Ava"));
            app.click("Thompson, Laura");
            // Picking a listed parent opens ReunCheckoutActivity with the relation already filled
            // in.
            assertTrue(app.follow() instanceof ReunCheckoutActivity);
            assertEquals("Mother", text(app, R.id.tv_Relation));
            // The reason is chosen from a list opened by tapping tv_Reason; the notes are typed
            // into et_Notes.
            app.click(R.id.tv_Reason);
            app.click("Medical");
            app.type(R.id.et_Notes, "Leaving with her mother");
            app.click(R.id.tv_CheckOut);
            assertTrue(app.dialogText().contains("Check out information saved!"));
            Element ava = Reun.student(app, gu(1));
            // Each field chosen on the screen is saved on the student's event record.
            assertEquals("Thompson, Laura", ava.getAttribute("PickupPersonName"));
            assertEquals("Mother", ava.getAttribute("PickupPersonRelation"));
            assertEquals("Medical", ava.getAttribute("PickupReason"));
            assertEquals("Leaving with her mother", ava.getAttribute("PickupNote"));
            app.click("Close");
            // After Close the app returns to ReunificationActivity in check-in mode, not to the
            // checkout screen.
            assertTrue(app.follow() instanceof ReunificationActivity);
            assertTrue(app.screenText().contains("Staff Assisted Check In"));
        }
    }

    /**
     * J54: a person not allowed is refused; an added person needs a name; an emergency contact
     * takes a student; a student already gone is refused by the server.
     */
    @Test
    public void checkoutRefusesWhatItMust() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            parentList(app, "Carter", "Carter, Ben");
            app.click("Paul Carter");
            // A person the student may not leave with is refused at once, before the checkout
            // screen opens.
            assertTrue(app.dialogText().contains("This person is NOT allowed to checkout this student."));
            app.click("Ok");
            app.click("Add Person");
            app.follow();
            // Checking out with Add Person and no name is refused first; relation and reason are
            // set only after the name is typed.
            app.click(R.id.tv_CheckOut);
            assertTrue(app.dialogText().contains("Please enter the name of the person checking out the student"));
            app.click("Ok");
            app.type(R.id.et_PersonName, "Sam Lee");
            app.click(R.id.tv_Relation);
            app.click("Other");
            app.click(R.id.tv_Reason);
            app.click("Other");
            app.click(R.id.tv_CheckOut);
            assertEquals("Sam Lee", Reun.student(app, gu(2)).getAttribute("PickupPersonName"));
            // A person added by hand is saved by name only, with an empty PickupPersonGU.
            assertEquals("", Reun.student(app, gu(2)).getAttribute("PickupPersonGU"));
            app.click("Close");
            app.follow();
            // A checkout returns to the reunification screen in check-in mode: back to Check Out.
            app.back();
            Reun.cell(app, 1, 1);

            app.click("Search");
            app.follow();
            app.type(R.id.et_LastName, "Thompson");
            app.click("Search");
            app.follow();
            app.click("Thompson, Ava");
            app.follow();
            app.click("Rita Gomez");
            app.follow();
            // An emergency contact's relation is filled in from their record.
            assertEquals("Aunt", text(app, R.id.tv_Relation));
            app.click(R.id.tv_Reason);
            app.click("Other");
            app.click(R.id.tv_CheckOut);
            // Checkout to an emergency contact stores that contact's GU in PickupEmgContactGU.
            assertEquals("64000000-0000-0000-0000-000000000001", Reun.student(app, gu(1)).getAttribute("PickupEmgContactGU"));
            app.click("Close");
            app.follow();
            app.back();
            Reun.cell(app, 1, 1);

            app.click("Search");
            app.follow();
            app.type(R.id.et_LastName, "Martinez");
            app.click("Search");
            app.follow();
            app.click("Martinez, Diego");
            app.follow();
            app.click("Martinez, Lucia");
            app.follow();
            app.click(R.id.tv_Reason);
            app.click("Medical");
            app.click(R.id.tv_CheckOut);
            // This student is already checked out in the server's data, so the save is refused
            // with the server's message naming who took him.
            assertTrue(app.dialogText(), app.dialogText().contains("Diego was already checked out by Martinez, Lucia."));
        }
    }

    /** J55: a parent takes two ready students, with a reason and a photo of their ID, at a station named with an ampersand; the saved message shows once. */
    @Test
    public void readyStudentsGoWithTheirParent() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // Before login the second student is marked checked in, and a check-in is added for
            // the parent already checked in for gu(1), so the ready list groups both students
            // under one parent.
            Element chloe = Reun.student(app, gu(3));
            chloe.setAttribute("CheckInOn", "01/15/2026 09:50 AM");
            chloe.setAttribute("StationName", "Front Desk");
            app.server.data.add(null, "EventParentCheckIn", "EmgParentChkinGU", "63000000-0000-0000-0000-000000000002",
                    "EmerReportGenGU", Reun.EVENT, "StudentGU", gu(3), "ParentGU", "50000000-0000-0000-0000-000000000001",
                    "Name", "Thompson, Laura", "RelationCode", "MO", "CheckInOn", "01/15/2026 09:56 AM", "StationName", "Front Desk");
            Reun.start(app);
            app.click("Edit");
            Reun.typeInDialog(app, "Gym & Lobby");
            app.click("Save");
            Reun.cell(app, 1, 1);
            app.click("Students Ready to Check Out");
            app.follow();
            String shown = app.screenText();
            assertTrue(shown, shown.contains("Thompson, Laura") && shown.contains("Ava (ID: 100101") && shown.contains("Chloe (ID: 100103"));
            app.click("Thompson, Laura");
            app.follow();
            // Checks run in order: no student selected is refused first, then a selected student
            // with no reason.
            app.click("Check Out");
            assertTrue(app.dialogText().contains("Please select a student to checkout"));
            app.click("Ok");
            app.click("Thompson, Ava");
            app.click("Check Out");
            assertTrue(app.dialogText().contains("Please select a reason"));
            app.click("Ok");
            app.click("Thompson, Chloe");
            app.popup(R.id.rl_ReasonChooser, "Released to parent or guardian");
            AppDriver.camera();
            app.click("Capture ID");
            // A small JPEG is written into the app's pictures folder and handed back as the
            // camera's result with its File, Rotation and WhichCamera extras.
            File photo = new File(app.current().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ID_test.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(8, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            app.deliver(new Intent().putExtra("File", photo).putExtra("Rotation", 0).putExtra("WhichCamera", 0));
            app.click("Check Out");
            assertTrue(app.dialogText().contains("Check out information saved!"));
            // Two students are saved by one checkout, yet the confirmation text appears exactly
            // once; counted by the same split as above.
            assertEquals(app.dialogText(), 1, app.dialogText().split("Check out information saved!", -1).length - 1);
            // Both students, gu(1) and gu(3), get the same pickup person, reason and a non-empty
            // IdentityPhoto.
            for (int n : new int[]{1, 3}) {
                Element s = Reun.student(app, gu(n));
                assertEquals("Thompson, Laura", s.getAttribute("PickupPersonName"));
                assertEquals("Released to parent or guardian", s.getAttribute("PickupReason"));
                assertFalse(s.getAttribute("IdentityPhoto").isEmpty());
            }
        }
    }

    /** J56: the students, then the parents, checked in, all and at one station. */
    @Test
    public void checkedInListsFilterByStation() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Reun.start(app);
            // Image 1 of cell 2 lists students checked in; students not checked in must be absent.
            Reun.cell(app, 2, 1);
            app.click("Search");
            String shown = app.screenText();
            assertTrue(shown, shown.contains("Thompson, Ava") && shown.contains("Carter, Ben"));
            assertFalse(shown, shown.contains("Martinez, Diego") || shown.contains("Thompson, Chloe"));
            // Choosing a station and searching again narrows the list to students checked in at
            // that station.
            app.popup(R.id.rl_Station, "Field Table");
            app.click("Search");
            shown = app.screenText();
            assertTrue(shown, shown.contains("Carter, Ben") && !shown.contains("Thompson, Ava"));
            app.back();
            // Image 2 of cell 2 lists checked-in parents, each with the students they came for.
            Reun.cell(app, 2, 2);
            assertTrue(app.screenText().contains("Parents Checked In"));
            app.click("Search");
            shown = app.screenText();
            assertTrue(shown, shown.contains("Thompson, Laura") && shown.contains("Ava (ID: 100101"));
        }
    }

    /** J52 rules: an expired temporary ID card is refused before any lookup; an unknown one is not found. */
    @Test
    public void expiredTemporaryCardIsRefused() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Reun.start(app);
            Reun.cell(app, 0, 1);
            AppDriver.camera();
            app.click("Scan ID");
            // The server's call count is taken before the scan so the test can show that the
            // refused card caused no request.
            int calls = app.server.calls.size();
            // The scan has a second line after the ID number, which marks the card as temporary
            // and expired, so only a toast is shown.
            app.deliver(new Intent().putExtra("SCAN_RESULT", "100103\n01012020120000"));
            assertEquals("The Temporary ID card has expired", ShadowToast.getTextOfLatestToast());
            assertEquals(calls, app.server.calls.size());
            app.click("Scan ID");
            // An ID with no student gets the server's "not found" dialog.
            app.deliver(new Intent().putExtra("SCAN_RESULT", "999999"));
            assertTrue(app.dialogText().contains("No student(s) found."));
        }
    }

    /**
     * J57: an activity is added to a student's log, edited and deleted, and the history follows;
     * an entry of an unknown type asks for one; check-in entries are not edited.
     */
    @Test
    public void activityLogIsKept() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // An activity with an ActivityCode that the type chooser does not list is added before
            // login, so opening it later asks for a type.
            app.server.data.add(null, "EventActivity", "EmerReportEvtStuInClsDtlGU", "65000000-0000-0000-0000-000000000009",
                    "EmerReportEvtStuInClsGU", "62000000-0000-0000-0000-000000000001", "CheckInOn", "01/15/2026 09:45 AM",
                    "CheckInNote", "Unknown entry", "ActivityCode", "9", "StationName", "Front Desk");
            parentList(app, "Thompson", "Thompson, Ava");
            app.click("Add Activity");
            app.popup(R.id.rl_ActivityTypeChooser, "Restroom");
            app.type(R.id.et_Comments, "Back in five");
            app.click("Submit");
            // Submit saves the new activity; Close returns to the student's screen, where Activity
            // History opens ReunActivityHistoryActivity.
            assertTrue(app.dialogText().contains("information saved!"));
            app.click("Close");
            app.click("Activity History");
            assertTrue(app.follow() instanceof ReunActivityHistoryActivity);
            String shown = app.screenText();
            // The history shows the new entry together with activities already on the server.
            assertTrue(shown, shown.contains("Restroom") && shown.contains("Back in five") && shown.contains("Nurse Visit"));

            // Tapping an entry opens it for editing; the changed comment replaces the old one both
            // on screen and on the server.
            app.click("Restroom");
            app.type(R.id.et_Comments, "Back in ten");
            app.click("Submit");
            app.click("Close");
            assertTrue(app.screenText().contains("Back in ten"));
            assertNotNull(app.server.data.one("EventActivity", "CheckInNote", "Back in ten"));

            // Delete removes the entry from the history and its EventActivity record from the
            // server.
            app.click("Restroom");
            app.click("Delete");
            app.click("Close");
            assertFalse(app.screenText().contains("Back in ten"));
            assertEquals(null, app.server.data.one("EventActivity", "CheckInNote", "Back in ten"));
            app.click("Unknown entry");
            // Submitting the entry with the unlisted type is refused until a type is chosen.
            app.click("Submit");
            assertTrue(app.dialogText().contains("Please select activity type"));
            app.click("Ok");
            // Check-in entries stay as they are.
            app.click("Checked In");
            assertTrue(app.dialogText().contains("You cannot edit Check In/Check Out records"));
        }
    }
}
