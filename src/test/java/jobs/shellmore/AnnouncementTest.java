/*
 * Tests the announcement list that Home opens after login. One test covers dismissing, reopening
 * the list from the drawer, showing the dismissed messages, and recalling one. The other covers a
 * dismiss the server refuses. The toggle() helper builds each row view from the adapter, finds the
 * row whose text holds the message, and taps that row's button. It then idles so the server's
 * reply is handled before the test checks the screen.
 */
package jobs.shellmore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.Login.AnnouncementActivity;
import com.fendanix.AdminVUE.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** J08: the announcements Home opens once a session: dismiss, show all, recall. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {
    /**
     * These are the texts of two Lakeside High School announcements, matched by containment in the
     * screen text.
     */
    static final String DRILL = "Fire drill today at 10:15. Please follow the evacuation plan.";
    static final String MEETING = "Staff meeting Thursday after school in the library.";

    /** Taps the dismiss or recall button of the row showing this message. */
    static void toggle(AppDriver app, String message) {
        // Rows come from the adapter rather than the ListView's children, so rows scrolled out of
        // view are found too; a null convertView makes getView build a fresh row.
        ListView list = app.current().findViewById(R.id.lvAnnouncement_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, (ViewGroup) list);
            if (AppDriver.text(row, false).contains(message)) {
                row.findViewById(R.id.imageButton1).performClick();
                app.idle();
                return;
            }
        }
        // When no row holds the message, the failure lists the whole screen text.
        throw new AssertionError("No row shows " + message + "; the screen shows:\n" + app.screenText());
    }

    @Test
    public void dismissShowAllAndRecall() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            assertTrue(app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD) instanceof HomeActivity);
            assertTrue(app.follow() instanceof AnnouncementActivity);
            String shown = app.screenText();
            assertTrue(shown, shown.contains("Lakeside High School") && shown.contains(DRILL) && shown.contains(MEETING));
            // Only announcements for the user's school may appear.
            assertFalse(shown, shown.contains("Picture day")); // another school's

            // The same row button dismisses a shown message and recalls a dismissed one.
            toggle(app, DRILL);
            app.click("Close");
            // A new session's list leaves the dismissed message out until all are shown.
            app.openDrawerItem("Announcement");
            app.follow();
            shown = app.screenText();
            assertTrue(shown, shown.contains(MEETING) && !shown.contains(DRILL));

            app.click("Show Dismissed Messages");
            shown = app.screenText();
            assertTrue(shown, shown.contains(DRILL) && shown.contains("Hide Dismissed Messages"));

            toggle(app, DRILL); // recall
            // The drill stays visible after the dismissed messages are hidden again, because the
            // recall undid its dismissal.
            app.click("Hide Dismissed Messages");
            shown = app.screenText();
            assertTrue(shown, shown.contains(DRILL) && shown.contains(MEETING) && shown.contains("Show Dismissed Messages"));
        }
    }

    @Test
    public void aFailedDismissShowsTheServersMessageAndKeepsTheList() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
            app.follow();
            // The drill's element is removed from the server data after the list is shown, so the
            // dismiss request names an announcement that is no longer there.
            org.w3c.dom.Element drill = app.server.data.one("Announcement", "AnnouncementGU", "60000000-0000-0000-0000-000000000001");
            drill.getParentNode().removeChild(drill); // withdrawn by the district meanwhile

            toggle(app, DRILL);
            assertTrue(app.dialogText(), app.dialogText().contains("The announcement was not found."));
            app.click("Ok");
            // After the error the list still shows the drill.
            assertTrue(app.screenText().contains(DRILL));
        }
    }
}
