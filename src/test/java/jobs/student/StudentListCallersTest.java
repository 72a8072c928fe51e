package jobs.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fendanix.AdminVUE.ManualAttEntry.ShowAttResultActivity;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentSearchListActivity;
import com.fendanix.AdminVUE.Settings.SettingsAndPreferancesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.AppUtils;
import testsupport.AppDriver;

/** J17: each caller of the student list gets what its which_screen asks for when a student is tapped. */
@RunWith(RobolectricTestRunner.class)
public class StudentListCallersTest {

    @Test
    public void verificationGetsTheStudentBack() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            StudentSearchListActivity list = Flow.listFor(app, "Martinez", "VerificationSetup");
            app.click("Martinez, Diego");
            assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
            Intent result = shadowOf(list).getResultIntent();
            assertEquals("100104", result.getStringExtra("studentSisNumber"));
            assertEquals("30000000-0000-0000-0000-000000000004", result.getStringExtra("studentGU"));
            assertEquals("Martinez, Diego", result.getStringExtra("studentName"));
            assertEquals("Lakeside High School", result.getStringExtra("orgzName"));
            assertEquals("100104.png", result.getStringExtra("studentPhoto"));
        }
    }

    @Test
    public void detentionGetsTheStudentIdToAdd() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            StudentSearchListActivity list = Flow.listFor(app, "Carter", "Detention Session - Add Students");
            app.click("Carter, Ben");
            assertTrue(list.isFinishing());
            assertEquals("100102", AppUtils.getPendingStudentId());
        }
    }

    @Test
    public void hallPassGetsTheChosenStudentOrNoneOnBack() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Flow.searchScreen(app);
            Flow.search(app, "", "Thompson", "");
            app.back();
            Intent i = new Intent(app.current(), StudentSearchListActivity.class).putExtras(app.current().getIntent())
                    .putExtra("which_screen", "SearchScreen").putExtra("FROM_VELNEREX", true);
            app.current().startActivityForResult(i, 0);
            StudentSearchListActivity list = (StudentSearchListActivity) app.follow();
            app.click("Thompson, Chloe");
            assertTrue(shadowOf(list).getResultCode() != Activity.RESULT_OK && shadowOf(list).getResultCode() != 101);
            assertEquals("100103", AppUtils.getCurrentStudent().getSisNumber());
            app.current().startActivityForResult(i, 0);
            list = (StudentSearchListActivity) app.follow();
            app.back();
            assertEquals(101, shadowOf(list).getResultCode());
        }
    }

    @Test
    public void notifyMeOpensTheSettingsOfTheChosenStudent() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Flow.listFor(app, "Wilson", "Notify Me - Add Students");
            app.click("Wilson, Emma");
            assertEquals(SettingsAndPreferancesActivity.class.getName(), app.peekStarted().getComponent().getClassName());
            assertEquals("", AppUtils.schoolAccount.getStudentGU());
            assertEquals("100105", AppUtils.getCurrentStudent().getSisNumber());
        }
    }

    @Test
    public void manualEntryRecordsTheEventForTheChosenStudent() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Flow.listFor(app, "Carter", "Manual Attendance Entry", "periodValue", "2", "codeValue", "ED",
                    "codeValueGU", "50000000-0000-0000-0000-000000000004", "manualAttType", "EarlyDismiss");
            app.click("Carter, Ben");
            String call = app.server.calls.get(app.server.calls.size() - 1);
            assertTrue(call, call.startsWith("TardyRecording") && call.contains("<sisNumber>100102</sisNumber>")
                    && call.contains("<tardyCode1>50000000-0000-0000-0000-000000000004</tardyCode1>")
                    && call.contains("<periodNumber>2</periodNumber>") && call.contains("<EventName>earlydismiss</EventName>"));
            assertTrue(app.follow() instanceof ShowAttResultActivity);
            assertTrue(Flow.shown(app), Flow.shown(app).contains("Carter"));
        }
    }
}
