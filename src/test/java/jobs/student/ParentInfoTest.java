/*
 * Checks the parent information screen, reached from the hub through the student menu. One test
 * checks the list of a student's parents; the other replaces one parent's photo and then deletes
 * another's. openParents walks the screens in order and asserts where it lands. editPhoto taps a
 * row's photo to reach the editor. photoOf reads the Photo attribute straight from the fake
 * server's data, so each change is confirmed on the server side rather than only on screen.
 */
package jobs.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.Manifest;
import android.provider.MediaStore;

import com.fendanix.AdminVUE.Common.EditPhotoActivity;
import com.fendanix.AdminVUE.ParentInformation.ParentInfoActivity;
import com.fendanix.AdminVUE.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import testsupport.AppDriver;

/** J20: a student's parents, and changing then deleting a parent's photo. */
@RunWith(RobolectricTestRunner.class)
public class ParentInfoTest {
    /**
     * ParentGU values of the two parents. The tests rely on the list showing Laura in row 0 and
     * Mark in row 1.
     */
    static final String MARK = "50000000-0000-0000-0000-000000000002", LAURA = "50000000-0000-0000-0000-000000000001";

    /**
     * Must run on a freshly started app, since it begins from login through Flow.hub. Each
     * follow() moves to the screen the previous click started.
     */
    static void openParents(AppDriver app) {
        Flow.hub(app, "Thompson", "Thompson, Ava");
        app.click("Student Menu");
        app.follow();
        app.click("Parent Information");
        assertTrue(app.follow() instanceof ParentInfoActivity);
    }

    /** Taps the photo of the parent in this row of the list, and follows to the photo editor. */
    static EditPhotoActivity editPhoto(AppDriver app, int row) {
        // The row's view is built from the adapter with no view to reuse, so the row need not be
        // laid out or visible for its photo to be clicked.
        android.widget.ListView list = app.current().findViewById(R.id.lvParentInfo);
        list.getAdapter().getView(row, null, list).findViewById(R.id.imageViewPhoto).performClick();
        return (EditPhotoActivity) app.follow();
    }

    /**
     * Returns an empty string for a parent without a photo; the assertions below compare against
     * that.
     */
    static String photoOf(AppDriver app, String parentGu) {
        return app.server.data.one("Parent", "ParentGU", parentGu).getAttribute("Photo");
    }

    @Test
    public void listShowsTheParentsWithWhatEachMayDo() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            openParents(app);
            String shown = Flow.shown(app);
            // Flow.shown includes every adapter row, so details of both parents count even if one
            // row would be below the fold.
            assertTrue(shown, shown.contains("Laura Thompson") && shown.contains("Mother") && shown.contains("laura.thompson@mail.example")
                    && shown.contains("(555) 201-1001") && shown.contains("Mark Thompson") && shown.contains("Father"));
            // Only the opened student's parents may be listed.
            assertFalse(shown, shown.contains("Denise Carter"));
        }
    }

    @Test
    public void changingThenDeletingAPhoto() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            openParents(app);
            // Mark starts with no photo, so a non-empty value afterwards proves the new photo was
            // saved on the server.
            assertEquals("", photoOf(app, MARK));
            EditPhotoActivity edit = editPhoto(app, 1);
            // The editor must name the parent of the tapped row, which confirms row 1 is Mark.
            assertTrue(Flow.shown(app).contains("Mark Thompson"));
            app.click(R.id.iv_Camera);
            // The camera permission is granted before Take Photo is chosen, so the next started
            // activity is the capture intent checked below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            app.click("Take Photo");
            ShadowActivity.IntentForResult capture = shadowOf(edit).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
            // The camera writes the picture to the file the app named.
            File[] taken = edit.getExternalCacheDir().listFiles((d, n) -> n.startsWith("editStudentImage_temp"));
            // Fixed image bytes are written into the named file, as the camera would before
            // returning its result.
            Files.write(taken[0].toPath(), Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAKCAIAAAAGpYjXAAAAEUlEQVR42mNwa9qCFTEMdwkA3bF2wX4RhVkAAAAASUVORK5CYII="));
            // RESULT_OK is delivered with no data intent, so the editor has only the file it named
            // to work from. It then saves the photo and returns to the parent list.
            shadowOf(edit).receiveResult(capture.intent, Activity.RESULT_OK, null);
            // Lets the work posted by the result handler run before the next screen is followed.
            app.idle();
            assertTrue(app.follow() instanceof ParentInfoActivity);
            assertFalse(photoOf(app, MARK).isEmpty());

            // Row 0 is Laura, whose photo is deleted next.
            editPhoto(app, 0);
            app.click(R.id.iv_Camera);
            app.click("Delete Photo");
            assertTrue(app.dialogText().contains("Are you sure you want to delete this photo?"));
            app.click("Yes");
            assertTrue(app.follow() instanceof ParentInfoActivity);
            // After the confirmed delete, the server must hold an empty Photo for Laura.
            assertEquals("", photoOf(app, LAURA));
        }
    }
}
