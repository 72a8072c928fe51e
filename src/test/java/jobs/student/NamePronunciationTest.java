/*
 * Opens Ava Thompson's student hub through Flow, then drives the pronunciation dialog. The test
 * registers media details for the file path the dialog writes its recording to, plays it, deletes
 * it and confirms the server's record is gone. Last, it checks that asking again shows the
 * server's empty answer. tap is how the test reaches the dialog's play and delete controls by id.
 */
package jobs.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.fendanix.AdminVUE.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import testsupport.AppDriver;

/** J30: the student's name pronunciation plays, and can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class NamePronunciationTest {

    /** Taps a view of the dialog on top. */
    static void tap(AppDriver app, int id) {
        // The last entry of shownDialogs is taken as the dialog on top. An empty list makes
        // get(-1) throw, so tap must be called only while a dialog is open.
        java.util.List<android.app.Dialog> shown = app.shownDialogs();
        // The click runs on the main looper's work. idle() then lets that work finish before the
        // caller's next assertion reads the screen.
        shown.get(shown.size() - 1).findViewById(id).performClick();
        app.idle();
    }

    @Test
    public void recordingPlaysAndIsDeleted() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Flow.hub(app, "Thompson", "Thompson, Ava");
            // Where the dialog stores the recording it fetches; the player reads it from there.
            File sound = new File(new File(app.current().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "AdminVUE"),
                    "30000000-0000-0000-0000-000000000001.m4a");
            // The shadow player can only prepare a data source it has media info for, and this one
            // is given a duration of 2000 ms. That is 2 seconds, which is the 0:02 the dialog is
            // expected to show.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
            // A one-element array is used because the lambda cannot assign a local variable. The
            // create listener stores the shadow of whatever player the dialog creates, so its
            // state can be read after Play.
            ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
            ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = shadow);
            app.click("Pronunciation");
            String shown = app.dialogText();
            assertTrue(shown, shown.contains("Thompson, Ava") && shown.contains("0:02"));
            // The file must exist after the dialog opens, which shows the dialog fetched the
            // recording and saved it where the player reads it.
            assertTrue(sound.exists());
            tap(app, R.id.bPlayPause);
            assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
            tap(app, R.id.iv_Delete);
            assertTrue(app.dialogText().contains("Are you sure you want to delete name pronunciation recorded?"));
            app.click("Yes");
            assertTrue(app.shownDialogs().isEmpty());
            // After Yes, the server's data must hold no SoundFile for this StudentGU, so the
            // delete reached the server and not only the dialog.
            assertNull(app.server.data.one("SoundFile", "StudentGU", "30000000-0000-0000-0000-000000000001"));
            // Asking again shows the server's answer.
            app.click("Pronunciation");
            assertTrue(app.dialogText(), app.dialogText().contains("No name pronunciation has been recorded for this student."));
        }
    }
}
