/*
 * Covers the camera and microphone screens. In the photo test, Dev.cameras provides the cameras
 * and the surfaces before any screen opens. Capture alone produces no image, so the test builds a
 * real JPEG and passes it to the screen's private saveCapturedImage as the still reader would,
 * then checks that the image shows and the checkout stores a photo. The microphone tests read the
 * screen's private recorder and player through Robolectric shadows to check source, state, output
 * path and playback. The shadow player must be given the file's media info before Start playing.
 */
package jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Image;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.View;
import android.view.ViewGroup;

import com.fendanix.AdminVUE.AudioRecord.AudioRecordTest;
import com.fendanix.AdminVUE.CameraPortion.CameraPortionActivity;
import com.fendanix.AdminVUE.R;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import testsupport.AppDriver;

/** J70 and J72: the camera screen takes a photo, the microphone test records and plays back. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dm.zbar", "net.sourceforge.zbar"}, shadows = Dev.CameraDevice.class)
public class CaptureTest {

    /** J70: the camera screen takes the photo of the ID of the person a student is checked out to. */
    @Test
    public void photoOfTheIdGoesWithTheCheckout() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // Registers the cameras and a resume listener on the application, so it must run
            // before the camera screen opens.
            Dev.cameras();
            app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
            app.openCell("Reunification");
            app.popup(R.id.rl_Location, "Gymnasium");
            ((ViewGroup) app.current().findViewById(R.id.gl_CheckInOutOptions)).getChildAt(1).findViewById(R.id.rl_CellImage1).performClick();
            app.follow();
            app.click("Search");
            app.follow();
            app.type(R.id.et_LastName, "Thompson");
            app.click("Search");
            app.follow();
            app.click("Thompson, Ava");
            app.follow();
            app.click("Thompson, Laura");
            app.follow();
            app.click("Capture ID");
            Activity camera = app.follow();
            assertTrue(camera instanceof CameraPortionActivity);
            assertTrue(app.screenText(), app.screenText().contains("Thompson, Laura"));
            app.click("Capture");
            // The camera's JPEG reaches the screen's still-capture reader.
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // A 64 by 48 bitmap compressed as JPEG at quality 90 gives real JPEG bytes for the
            // screen to decode.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            // saveCapturedImage is private, hence the reflection and setAccessible.
            Method taken = CameraPortionActivity.class.getDeclaredMethod("saveCapturedImage", Image.class);
            taken.setAccessible(true);
            // Dev.jpeg wraps the bytes as a one-plane JPEG Image, the shape the screen's still
            // reader receives.
            taken.invoke(camera, Dev.jpeg(jpeg.toByteArray()));
            // Lets the work the screen posts after saving finish before the visibility check.
            app.idle();
            assertEquals(View.VISIBLE, app.view(R.id.iv_CaptureIdentity).getVisibility());
            app.click(R.id.tv_Reason);
            app.click("Medical");
            app.click(R.id.tv_CheckOut);
            assertTrue(app.dialogText(), app.dialogText().contains("Check out information saved!"));
            // The checkout stores a non-empty IdentityPhoto on the student's event record.
            assertFalse(app.server.data.one("EventStudent", "StudentGU", "30000000-0000-0000-0000-000000000001").getAttribute("IdentityPhoto").isEmpty());
        }
    }

    /** J72: Preferences' microphone test records the microphone into its file and plays the file back. */
    @Test
    public void microphoneTestRecordsAndPlaysBack() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
            app.openDrawerItem("Preferences");
            app.follow();
            app.click("Microphone Test");
            Activity test = app.follow();
            assertTrue(test instanceof AudioRecordTest);
            app.click("Start recording");
            // The recorder is a private field of the screen, read by reflection and wrapped in its
            // shadow.
            ShadowMediaRecorder recorder = shadowOf((MediaRecorder) Dev.field(test, "recorder"));
            assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
            assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
            String file = recorder.getOutputPath();
            // The recording goes into the app's image directory under a fixed name.
            assertTrue(file, file.endsWith("app_imageDir/audiorecordtest.m4a"));
            app.click("Stop recording");
            // Stop recording leaves the recorder released.
            assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
            // The shadow player plays only a data source it has media info for, so the recorded
            // path is registered with a 2000 ms duration first.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(2000, 0)); // the sound recorded
            app.click("Start playing");
            MediaPlayer player = Dev.field(test, "player");
            assertTrue(player.isPlaying());
            assertEquals(DataSource.toDataSource(file), shadowOf(player).getDataSource());
            // While playing, the play button reads Stop playing and the record button is back to
            // Start recording.
            assertTrue(app.screenText(), app.screenText().contains("Stop playing") && app.screenText().contains("Start recording"));
        }
    }

    /** J72: after the screen is left while recording or playing and opened again, its Stop buttons still work. */
    @Test
    public void microphoneTestStopsAfterLeavingAndComingBack() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
            app.openDrawerItem("Preferences");
            app.follow();
            app.click("Microphone Test");
            Activity test = app.follow();
            app.click("Start recording");
            // The output path is kept so media info can be registered for it before playback.
            String file = shadowOf((MediaRecorder) Dev.field(test, "recorder")).getOutputPath();
            // A second instance started over the first pauses it, and back resumes it.
            app.start(new Intent(test, AudioRecordTest.class)); // another screen over it, then back
            app.back();
            // Stop recording must still work on the resumed screen.
            app.click("Stop recording");
            assertTrue(app.screenText(), app.screenText().contains("Start recording"));

            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(2000, 0));
            app.click("Start playing");
            app.start(new Intent(test, AudioRecordTest.class));
            app.back();
            // Stop playing must likewise still work after leaving and coming back during playback.
            app.click("Stop playing");
            assertTrue(app.screenText(), app.screenText().contains("Start playing"));
        }
    }
}
