/*
 * Two tests reach a student's hub through Flow.hub. One opens Class Information from the Student
 * Menu and checks the listed classes. The other taps a class to list its roster, then taps a
 * classmate to open that student's hub. Flow.shown adds every list row, including those out of
 * view, to the screen text.
 */
package jobs.student;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendanix.AdminVUE.ClassSchedule.ClassScheduleActivity;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentSearchListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** J21: a student's class schedule, and a class roster from the student hub. */
@RunWith(RobolectricTestRunner.class)
public class ClassScheduleTest {

    @Test
    public void classScheduleListsTheStudentsClasses() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Flow.hub(app, "Martinez", "Martinez, Diego");
            app.click("Student Menu");
            app.follow();
            app.click("Class Information");
            assertTrue(app.follow() instanceof ClassScheduleActivity);
            String shown = Flow.shown(app);
            assertTrue(shown, shown.startsWith("Class Schedule") && shown.contains("Martinez, Diego"));
            // Classes appear as period number, a colon and the course name, together with the
            // teacher and the room.
            assertTrue(shown, shown.contains("1:Chemistry") && shown.contains("2:English 10") && shown.contains("4:World History")
                    && shown.contains("Maria Gomez") && shown.contains("Lab 2"));
            // A course that is not on this student's schedule must not appear.
            assertFalse(shown, shown.contains("Algebra II"));
        }
    }

    @Test
    public void classTapListsItsStudents() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Flow.hub(app, "Thompson", "Thompson, Ava");
            app.click("3:Biology");
            assertTrue(app.follow() instanceof StudentSearchListActivity);
            String shown = Flow.shown(app);
            assertTrue(shown, shown.contains("Thompson, Ava") && shown.contains("Thompson, Chloe") && shown.contains("Wilson, Emma"));
            // Only students enrolled in that class are listed.
            assertFalse(shown, shown.contains("Carter, Ben"));
            // A classmate opens that student's hub.
            app.click("Wilson, Emma");
            // The activity is checked by its simple class name.
            assertTrue(app.follow().getClass().getSimpleName().equals("TodayScheduleActivity"));
            // The hub shows the tapped classmate's ID.
            assertTrue(Flow.shown(app).contains("ID:100105"));
        }
    }
}
