/*
 * One test opens About from the login screen's drawer and checks its text and the version. It then
 * checks the feedback e-mail intent, and that Done returns to the login screen.
 */
package jobs.shellmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fendanix.AdminVUE.About.AboutActivity;
import com.fendanix.AdminVUE.Login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** J11: About from the login screen's drawer: the app's text and version; feedback by e-mail; Done closes it. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsTheVersionAndSendsFeedback() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.launch();
            app.openDrawerItem("About");
            assertTrue(app.follow() instanceof AboutActivity);
            String shown = app.screenText();
            // The double space is part of the text the screen shows and must match exactly.
            assertTrue(shown, shown.contains("The AdminVUE mobile  application helps School Administrators"));
            assertTrue(shown, shown.contains("Version 5.6.3 (Build 219)"));

            app.click("Send Feedback");
            // The tap starts a chooser. The actual SEND intent, which carries the subject, sits
            // inside it as EXTRA_INTENT.
            Intent chooser = app.takeStarted();
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertEquals("AdminVUE Feedback (Android)- App Version:5.6.3 (Build 219)", mail.getStringExtra(Intent.EXTRA_SUBJECT));

            app.click("Done");
            assertTrue(app.current() instanceof LoginActivity);
        }
    }
}
