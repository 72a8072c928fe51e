/*
 * Runs the emergency student location report from Home. It dismisses the glass overlay, picks an
 * event and a period, starts the report and acknowledges the in-progress dialog. It then advances
 * the main looper so status checks reach the finished result. The second test taps run with no
 * event and expects the form's own message, with the server's call list unchanged. The @Before
 * hook gives every media source a fixed length so sound playback completes under Robolectric.
 */
package jobs.record;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.ViewGroup;

import com.fendanix.AdminVUE.EmergencyReport.EmergencyReportActivity;
import com.fendanix.AdminVUE.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import testsupport.AppDriver;

/** J29: the emergency report: pick the event and the period, run it, and follow its status to the result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EmergencyReportTest {

    @Before
    public void sounds() {
        // The device's media player plays the app's alarm and glass sounds (one second each).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void reportRunsAndIsPolledToItsResult() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            assertTrue(RecordFlow.home(app, "Emergency Report") instanceof EmergencyReportActivity);
            // The glass over the screen: tap to break it, then tap it away.
            ViewGroup base = (ViewGroup) app.view(R.id.RelativeLayoutInternal);
            // The overlay is found by position, second from the end of the base layout, so adding
            // or reordering that layout's children changes which view is tapped.
            base.getChildAt(base.getChildCount() - 2).performClick();
            // Three seconds of main-looper time let the one-second sound and any delayed steps
            // finish before the second tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            base.getChildAt(base.getChildCount() - 2).performClick();
            app.idle();

            app.click("Events");
            app.click("Fire Drill");
            app.click(R.id.textViewPeriodChooser);
            app.click("3");
            app.click(R.id.imageViewMainEmeButton);
            assertTrue(app.dialogText(), app.dialogText().contains("Report is in progress."));
            app.click("Ok");
            assertTrue(app.screenText(), app.screenText().contains("Running Emergency Student Location Report..."));
            // Four seconds of looper time let the status polling run past the in-progress state,
            // and idle() then drains whatever those ticks queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            app.idle();
            String shown = app.screenText();
            assertTrue(shown, shown.contains("Fire Drill, period 3: 3 students in 1 class. Report e-mailed to dana.reyes@lakeside.example.")
                    && shown.contains("Status Checked:"));
        }
    }

    @Test
    public void missingEventShowsTheFormMessage() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            RecordFlow.home(app, "Emergency Report");
            // The call count is taken before the tap, so the equality below shows the validation
            // message came without any request.
            int calls = app.server.calls.size();
            app.click(R.id.imageViewMainEmeButton);
            assertTrue(app.dialogText(), app.dialogText().contains("Please enter or select event name."));
            assertTrue(app.server.calls.size() == calls);
        }
    }
}
