/*
 * Checks the student menu, which each test reaches from the hub through Flow on a new app. For the
 * admin, the menu lists the modules, and each one opens its own screen and returns to the menu.
 * For a counselor, it leaves out the modules that user's flags deny. The hub's Alerts entry opens
 * the student's alert list.
 */
package jobs.student;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fendanix.AdminVUE.Navigation.NavigationActivity;
import com.fendanix.AdminVUE.Notification.NotificationIconActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** J18: the student menu lists and opens the modules the user's flags allow; the student's alerts. */
@RunWith(RobolectricTestRunner.class)
public class StudentMenuTest {

    @Test
    public void menuOpensTheAllowedModules() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Flow.hub(app, "Thompson", "Thompson, Ava");
            app.click("Student Menu");
            assertTrue(app.follow() instanceof NavigationActivity);
            String shown = Flow.shown(app);
            assertTrue(shown, shown.contains("Thompson, Ava") && shown.contains("Grade Book") && shown.contains("Health"));
            // Each pair holds a menu label and the tail of the activity class it must open. The
            // class is matched with endsWith, so only the part after the app's package is written.
            String[][] modules = {{"Attendance", "Attendance.AttendanceActivity"}, {"Grade Book", "GradeBook.GradeBookActivity"},
                {"Student Information", "StudentInfo.StudentInfoActivity"}, {"Class Information", "ClassSchedule.ClassScheduleActivity"},
                {"Discipline", "Discipline.DisciplineActivity"}, {"Parent Information", "ParentInformation.ParentInfoActivity"},
                {"Locker Information", "LockerSearch.LockerInfoForStudentActivity"}, {"Contact Log", "ContactLog.ContactLogActivity"},
                {"Health", "Health.HealthMainActivity"}, {"Hall Pass", "StudentVelneRex.VelneRexMainActivity"}};
            for (String[] m : modules) {
                app.click(m[0]);
                Activity opened = app.follow();
                assertTrue(opened.getClass().getName(), opened.getClass().getName().endsWith(m[1]));
                // Back is pressed up to three times, stopping as soon as the menu is on top. A
                // module that needs more presses fails the assertion below with its label.
                for (int i = 0; i < 3 && !(app.current() instanceof NavigationActivity); i++) app.back();
                assertTrue(m[0] + " does not return to the menu", app.current() instanceof NavigationActivity);
            }
        }
    }

    @Test
    public void menuLeavesOutWhatTheRoleDoesNotAllow() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // The counselor logs in with its own password. The student is then found by ID 200201
            // alone, with both name fields left empty.
            Flow.searchScreen(app, "counselor", "Couns#2026");
            Flow.search(app, "200201", "", "");
            app.click("Khan, Farah");
            app.follow();
            app.click("Student Menu");
            app.follow();
            String shown = Flow.shown(app);
            assertTrue(shown, shown.contains("Student Information") && shown.contains("Parent Information"));
            // These two modules must be absent for the counselor, while Student and Parent
            // Information remain.
            assertFalse(shown, shown.contains("Class Information") || shown.contains("Locker Information"));
        }
    }

    @Test
    public void alertsListTheStudentsAlerts() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Flow.hub(app, "Thompson", "Thompson, Ava");
            // The label carries the alert count, here 1, which matches the single medical alert
            // listed on the next screen.
            app.click("Alerts (1)");
            assertTrue(app.follow() instanceof NotificationIconActivity);
            String shown = Flow.shown(app);
            assertTrue(shown, shown.startsWith("Alert") && shown.contains("Medical alert") && shown.contains("Severe peanut allergy")
                    && shown.contains("EpiPen kept in the nurse's office"));
        }
    }
}
