/*
 * Drives the video-meeting list against the test server and checks which seeded meetings appear
 * under the Today, Future and Past tabs. It also checks that emailing a meeting puts its link in
 * the mail text, and that once the stored authorization is cleared, Join goes through sign-in
 * before opening the meeting link. zoomSignIn never loads a real page: it reads the URL the
 * WebView was last asked to load and feeds the redirect back to the screen's WebViewClient, so the
 * authentication screen must already be current. The second test sends a code the server never
 * issued and expects a refusal.
 */
package jobs.comms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.fendanix.Modules.SynergyMail.SynergyMessageDetailsActivity;
import com.fendanix.videomeetinglibrary.MyMeetingActivity;
import com.fendanix.videomeetinglibrary.R;
import com.fendanix.videomeetinglibrary.ZoomAuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import testsupport.AppDriver;

/** J46: my video meetings by Today, Future and Past; clearing the Zoom authorization; joining through Zoom's sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {

    /**
     * Stands in for Zoom's sign-in page (an outside service, not rebuilt): the user signs in and
     * Zoom sends the browser back to the redirect URI with the authorization code it issued.
     */
    static void zoomSignIn(AppDriver app) {
        // The view id comes from the meeting library's R, so the current activity must be the
        // authentication screen; otherwise findViewById returns null and the shadow lookup fails.
        WebView web = app.current().findViewById(R.id.wv_Zoom);
        ShadowWebView page = shadowOf(web);
        // The last URL the screen asked the WebView to load is the sign-in URL it built, carrying
        // the redirect_uri and state parameters read below.
        Uri signIn = Uri.parse(page.getLastLoadedUrl());
        // Confirms the screen aimed at the configured sign-in host and not at some other page.
        assertEquals("zoom.example", signIn.getHost());
        // The state value is sent back as the code, and the server accepts it, as the
        // ZoomAuthorized check after sign-in shows; any other value, such as "forged" in the next
        // test, is refused.
        page.getWebViewClient().shouldOverrideUrlLoading(web, signIn.getQueryParameter("redirect_uri") + "?code=" + signIn.getQueryParameter("state"));
        // Lets the screen finish handling the redirect (the server call and whatever it starts
        // next) before the caller asserts.
        app.idle();
    }

    @Test
    public void listsByDayClearsAuthorizationAndJoinsAfterSigningIn() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            assertTrue(Comms.open(app, AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD, "My Video Meeting") instanceof MyMeetingActivity);
            String today = app.screenText();
            assertTrue(today, today.contains("IEP review: Ava Thompson") && today.contains("03:30 PM") && today.contains("45 minutes"));
            // Meetings seeded for other days must stay out of the Today tab.
            assertFalse(today.contains("Budget planning") || today.contains("Attendance team check-in"));
            // Emailing a meeting's link puts the link in the mail's text.
            Comms.clickInRow(app, R.id.rv_MeetingList, "IEP review: Ava Thompson", R.id.rl_CopyLink);
            app.click("Email");
            // Email goes out through a chooser, so the mail intent is the EXTRA_INTENT wrapped
            // inside the started intent.
            Intent mail = app.takeStarted().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("https://meet.lakeside.example/j/1001", mail.getStringExtra(Intent.EXTRA_TEXT));
            app.click("Future");
            assertTrue(app.screenText().contains("Attendance team check-in") && app.screenText().contains("Start"));
            app.click("Past");
            assertTrue(app.screenText().contains("Budget planning") && !app.screenText().contains("IEP review"));

            // The Past tab is showing, and the meeting tapped next is listed only under Today.
            app.click("Today");
            app.click("IEP review: Ava Thompson");
            // Opening a meeting takes two hops: the first follow reaches an intermediate screen,
            // and the second lands on the invitation's message details.
            app.follow();
            assertTrue(app.follow() instanceof SynergyMessageDetailsActivity);
            String invitation = app.screenText();
            assertTrue(invitation, invitation.contains("IEP review: Ava Thompson") && invitation.contains("Lee Park"));
            app.back();

            // Clearing the stored authorization makes the next Join go through sign-in instead of
            // reusing it.
            app.click("Clear Authorization");
            assertTrue(app.dialogText(), app.dialogText().contains("Your Zoom authorization has been cleared."));
            app.click("Ok");

            app.click("Today");
            app.click("Join");
            // Join now opens the authentication screen first, not the meeting.
            assertTrue(app.follow() instanceof ZoomAuthenticationActivity);
            zoomSignIn(app);
            // A successful sign-in is recorded on the admin's staff record as the string "true".
            assertEquals("true", app.server.data.one("Staff", "UserID", "admin").getAttribute("ZoomAuthorized"));
            // After authorization, Join goes on to start a VIEW intent for the meeting's link, the
            // same link the email carried.
            Intent meeting = app.takeStarted();
            assertEquals(Intent.ACTION_VIEW, meeting.getAction());
            assertEquals("https://meet.lakeside.example/j/1001", meeting.getDataString());
        }
    }

    @Test
    public void aSignInCodeTheServerDidNotIssueIsRefused() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Comms.open(app, AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD, "My Video Meeting");
            app.click("Join");
            app.follow();
            WebView web = app.current().findViewById(R.id.wv_Zoom);
            Uri signIn = Uri.parse(shadowOf(web).getLastLoadedUrl());
            // "forged" is a code the server never issued, unlike the state value that zoomSignIn
            // echoes back.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, signIn.getQueryParameter("redirect_uri") + "?code=forged");
            app.idle();
            assertTrue(app.dialogText(), app.dialogText().contains("The Zoom authorization code is not valid."));
            // A refused code leaves the attribute absent, not set to false.
            assertFalse(app.server.data.one("Staff", "UserID", "admin").hasAttribute("ZoomAuthorized"));
        }
    }
}
