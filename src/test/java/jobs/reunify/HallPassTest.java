/*
 * Covers the hall pass dashboard reached from Home. Its four category cards show counts and lists
 * that follow the server's passes. The tests approve and deny pending passes, open a pass's
 * details with history filtering and the schedule link, and run the new-pass wizard three ways: a
 * pass now, one needing approval, and one for tomorrow. Outcomes are checked on screen and in the
 * server's HallPass elements, whose Status attribute takes the values A, R, P and W in these
 * tests.
 */
package jobs.reunify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppDriver.gu;

import android.os.Looper;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.TodaysSchedule.TodayScheduleActivity;
import com.fendanix.Modules.StudentVelneRex.NewPass.StudentVelneRexActivity;
import com.fendanix.Modules.StudentVelneRex.VelneRexDetailsActivity;
import com.fendanix.Modules.StudentVelneRex.VelneRexMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;

import java.time.Duration;
import java.util.Calendar;

import testsupport.AppDriver;

/** J58–J61: the hall pass dashboard, decisions, a pass's details and a new pass, from Home. */
// A tall screen, so every row of the lists is laid out.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class HallPassTest {

    private static VelneRexMainActivity dashboard(AppDriver app) {
        app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
        // Logs in and opens the Hall Pass cell, casting the result so a different screen fails at
        // once.
        return (VelneRexMainActivity) app.openCell("Hall Pass");
    }

    /** The count shown on a category card (0 Active, 1 Waiting, 2 Pending Approval). */
    private static String count(AppDriver app, int card) {
        ViewGroup cards = app.current().findViewById(R.id.rv_Categories);
        // Cards are read by child position in the recycler view. getChildAt returns null past the
        // laid-out children, so the card order matters.
        return ((TextView) cards.getChildAt(card).findViewById(R.id.tv_CategoryNumber)).getText().toString();
    }

    private static Element pass(AppDriver app, int n) {
        // Pass ids share a fixed prefix with the number zero-padded to twelve digits, so pass(app,
        // 6) looks up the id ending in 000000000006.
        return app.server.data.one("HallPass", "PassGU", String.format("71000000-0000-0000-0000-%012d", n));
    }

    /** J58: the four cards with their counts, each opening its list; the active pass counts down. */
    @Test
    public void dashboardShowsEachList() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            dashboard(app);
            String shown = app.screenText();
            assertTrue(shown, shown.contains("Active") && shown.contains("Waiting") && shown.contains("Pending Approval") && shown.contains("History"));
            // Before any change, Active, Waiting and Pending Approval each hold two passes.
            assertEquals("2", count(app, 0));
            assertEquals("2", count(app, 1));
            assertEquals("2", count(app, 2));
            assertTrue(shown, shown.contains("Restroom") && shown.contains("Ava Thompson") && shown.contains("Ben Carter"));
            TextView time = app.current().findViewById(R.id.tv_Time);
            String before = time.getText().toString();
            // Three seconds of looper time must change the active pass's time text, showing the
            // countdown runs on main-thread ticks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNotEquals(before, time.getText().toString());

            app.click("Waiting");
            shown = app.screenText();
            // Each card click swaps the list shown below the cards.
            assertTrue(shown, shown.contains("Emma Wilson") && shown.contains("Ava Thompson") && !shown.contains("Ben Carter"));
            app.click("Pending Approval");
            shown = app.screenText();
            assertTrue(shown, shown.contains("Chloe Thompson") && shown.contains("Diego Martinez") && shown.contains("Approve"));
            app.click("History");
            shown = app.screenText();
            assertTrue(shown, shown.contains("Rejected") && shown.contains("Ben Carter") && !shown.contains("Chloe Thompson"));
        }
    }

    /** J59: one pending pass approved and one denied; the lists and counts follow. */
    @Test
    public void pendingPassesAreDecided() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            dashboard(app);
            app.click("Pending Approval");
            // Approve and Deny are each clicked on the first row with that label. The checks below
            // show pass 6 was approved and pass 5 denied.
            app.click("Approve");
            assertTrue(app.dialogText().contains("Record Updated"));
            app.click("Ok");
            app.click("Deny");
            app.click("Ok");
            // In the stored passes, A marks approved and R marks rejected.
            assertEquals("A", pass(app, 6).getAttribute("Status"));
            assertEquals("R", pass(app, 5).getAttribute("Status"));
            // ApprovedBy holds the logged-in admin's display name.
            assertEquals("Dana Reyes", pass(app, 6).getAttribute("ApprovedBy"));
            assertFalse(app.screenText().contains("Chloe Thompson"));
            app.click("Active");
            // The approved pass joins Active, raising it from 2 to 3. Pending drops from 2 to 0,
            // since one pass was approved and one denied.
            assertEquals("3", count(app, 0));
            assertEquals("0", count(app, 2));
            assertTrue(app.screenText().contains("Diego Martinez"));
        }
    }

    /** J60: a pass's details, its student's history filtered by pass type, and today's classes. */
    @Test
    public void passDetailsShowHistoryAndClasses() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            dashboard(app);
            app.click("Ava Thompson");
            assertTrue(app.follow() instanceof VelneRexDetailsActivity);
            String shown = app.screenText();
            // The header shows the student, the grade and the pass's state, followed by the
            // current class and the student's pass history.
            assertTrue(shown, shown.contains("Ava Thompson") && shown.contains("Grade: 10") && shown.contains("This Hall Pass is Active"));
            assertTrue(shown, shown.contains("English 10") && shown.contains("Maria Gomez (204)"));
            assertTrue(shown, shown.contains("Nurse") && shown.contains("Library"));

            // The filter opens a popup menu, and Robolectric's latest popup is searched for the
            // item titled Nurse.
            app.click(R.id.cl_HistoryFilter);
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            MenuItem nurse = null;
            for (int i = 0; i < menu.getMenu().size(); i++)
                if (menu.getMenu().getItem(i).getTitle().toString().equals("Nurse")) nurse = menu.getMenu().getItem(i);
            // The filter is applied by calling the popup's registered listener with that item, as
            // a tap on it would. If no item matched, null is passed.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(nurse);
            app.idle();
            shown = app.screenText();
            // After filtering, only Nurse passes stay in the history.
            assertTrue(shown, shown.contains("Nurse check") && !shown.contains("Book return"));

            // The options menu item opens today's schedule for the pass's student.
            shadowOf(app.current()).clickMenuItem(R.id.action_todays_classes);
            assertTrue(app.follow() instanceof TodayScheduleActivity);
            assertTrue(app.screenText().contains("Algebra II"));
        }
    }

    /** Opens a new pass for the student with this ID, from the dashboard, up to the wizard. */
    private static void newPass(AppDriver app, String sisNumber) {
        app.click("New Hall Pass");
        app.follow();
        // The student is found by ID on the search page, and the wizard opens on its first page.
        app.click(R.id.iv_Search);
        app.follow();
        app.type(R.id.et_StudentID, sisNumber);
        app.click(R.id.rl_Search);
        assertTrue(app.follow() instanceof StudentVelneRexActivity);
    }

    /** J61: a pass now, one that needs approval, and one for tomorrow. */
    @Test
    public void newPassesStartWaitOrAskForApproval() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            dashboard(app);
            newPass(app, "100105");
            app.click("Request Now");
            app.click("Library");
            // Starting a pass for now returns to the dashboard, where Active rises from 2 to 3 and
            // the new student is listed.
            app.click("Start Pass");
            assertTrue(app.current() instanceof VelneRexMainActivity);
            assertEquals("3", count(app, 0));
            assertTrue(app.screenText().contains("Emma Wilson"));

            newPass(app, "100102");
            app.click("Request Now");
            app.click("Counselor");
            app.type(R.id.et_Notes, "Course change");
            app.click("Send Request");
            Element asked = app.server.data.one("HallPass", "Notes", "Course change");
            // A counselor request with notes is stored with status P, so it waits for approval
            // instead of starting.
            assertEquals("P", asked.getAttribute("Status"));
            assertEquals(gu(2), asked.getAttribute("StudentGU"));

            newPass(app, "100104");
            app.click("Request for Later");
            CalendarView calendar = app.current().findViewById(R.id.calendar_VelneRexDate);
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            // The day is chosen by reading the listener the activity set, through reflection on
            // the private fields mDelegate and mOnDateChangeListener, and calling it with
            // tomorrow. Calendar's month is zero-based, like the listener's, so it passes through
            // unchanged.
            CalendarView.OnDateChangeListener pick = ReflectionHelpers.getField(ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
            pick.onSelectedDayChange(calendar, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
            app.click("Choose Location");
            app.click("Restroom");
            app.click("Start Pass");
            Element later = null;
            for (Element p : app.server.data.where("HallPass", "StudentGU", gu(4)))
                if (p.getAttribute("Issued").startsWith(String.format("%tF", tomorrow))) later = p;
            // A pass for a later day is stored as W and waits instead of starting.
            assertEquals("W", later.getAttribute("Status"));

            // Back from the wizard's first page leaves it.
            newPass(app, "100101");
            // Back from the wizard's first page must leave the wizard rather than step inside it.
            app.back();
            assertFalse(app.current() instanceof StudentVelneRexActivity);
        }
    }
}
