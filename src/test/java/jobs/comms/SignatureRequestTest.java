/*
 * Signs and rejects seeded signature requests reached from the Home banner, and checks each
 * outcome on the server's SignatureRequest record. draw sends a press, move and lift to the
 * signature view so the screen has a stroke to save; request finds a record by its Name. The first
 * test also logs in again to check that the banner is gone once no request is pending. The second
 * test makes the server refuse a save by marking the request answered beforehand, then retries
 * with the request pending and checks that a reason with quotes, an ampersand and angle brackets
 * is stored as typed.
 */
package jobs.comms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.signaturerequestlibrary.R;
import com.fendanix.signaturerequestlibrary.SignatureRequest.DocumentSignatureActivity;
import com.fendanix.signaturerequestlibrary.SignatureRequest.SignatureRequestActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import testsupport.AppDriver;

/** J48: from Home's banner, a signature request's document viewed, signed by drawing and saved; another rejected with a reason. */
@RunWith(RobolectricTestRunner.class)
public class SignatureRequestTest {
    /**
     * Clicked as the link into the request list, and checked for absence once every request is
     * answered.
     */
    static final String BANNER = "You have document pending for signature. Please sign.";

    static Element request(AppDriver app, String name) {
        // Looks up the single SignatureRequest element whose Name attribute matches.
        return app.server.data.one("SignatureRequest", "Name", name);
    }

    /** A finger stroke across the signature box. */
    static void draw(View canvas) {
        // All three events share one downTime, with event times 10 ms apart, so the view reads
        // them as one gesture from press to lift.
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 40, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 45, 0));
    }

    @Test
    public void viewSignSaveThenRejectWithReason() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Comms.storage();
            app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
            app.click(BANNER);
            assertTrue(app.follow() instanceof SignatureRequestActivity);
            assertTrue(app.screenText().contains("Staff handbook acknowledgement") && app.screenText().contains("Field trip approval"));
            app.click("Staff handbook acknowledgement");
            assertTrue(app.follow() instanceof DocumentSignatureActivity);
            app.click("View Document");
            Intent view = app.takeStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The viewer intent points at a local file whose text starts with the seeded
            // handbook's title.
            assertTrue(Comms.read(new File(view.getData().getPath())).startsWith("Lakeside High School - Student Handbook"));

            // The drawing surface is the container's first child, not the container, so the
            // touches go to the child.
            draw(((ViewGroup) app.view(R.id.rl_SignatureCanvas)).getChildAt(0));
            app.click("Save");
            assertTrue(app.dialogText().contains("Signature Saved!"));
            app.click("Ok");
            // Confirming the saved signature closes the request screens back to Home.
            assertTrue(app.current() instanceof HomeActivity);
            assertEquals("Signed", request(app, "Staff handbook acknowledgement").getAttribute("Status"));

            app.click(BANNER);
            app.follow();
            app.click("Field trip approval");
            app.follow();
            app.click("Reject");
            app.click("Save");
            // Saving a rejection with no reason stops at this prompt, so a reason is typed before
            // the next Save.
            assertTrue(app.dialogText(), app.dialogText().contains("Please specify reject reason."));
            app.click("Ok");
            app.type(R.id.et_RejectReason, "The bus is not booked yet.");
            app.click("Save");
            app.click("Ok");
            Element rejected = request(app, "Field trip approval");
            assertEquals("Rejected", rejected.getAttribute("Status"));
            assertEquals("The bus is not booked yet.", rejected.getAttribute("RejectReason"));

            // Logging out and back in reloads Home, whose banner is now gone because both requests
            // are answered.
            app.openDrawerItem("Logout");
            app.follow();
            app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
            assertFalse(app.screenText().contains(BANNER));
        }
    }

    /**
     * A save the server refuses shows why and the document stays open; a reject reason with
     * quotes, an ampersand and brackets reaches the server as typed.
     */
    @Test
    public void rejectReasonKeepsQuotesAndAmpersand() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Comms.storage();
            app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
            app.click(BANNER);
            app.follow();
            app.click("Field trip approval");
            app.follow();
            app.click("Reject");
            // Quotes, the ampersand and angle brackets are special in XML, the form the server
            // data is held in, so an unescaped reason would not arrive as typed.
            app.type(R.id.et_RejectReason, "Bus \"B\" & driver <TBD>");
            // Answered elsewhere in the meantime.
            request(app, "Field trip approval").setAttribute("Status", "Signed");
            app.click("Save");
            assertTrue(app.dialogText(), app.dialogText().contains("This document has already been signed or rejected.")
                    && !app.dialogText().contains("Signature Saved!"));
            assertTrue(app.current() instanceof DocumentSignatureActivity);
            // Dismissing the refusal dialog directly keeps the same screen open for a second Save.
            app.shownDialogs().forEach(android.app.Dialog::dismiss);
            // Put back to Pending so the retry is accepted.
            request(app, "Field trip approval").setAttribute("Status", "Pending");
            app.click("Save");
            app.click("Ok");
            Element rejected = request(app, "Field trip approval");
            assertEquals("Rejected", rejected.getAttribute("Status"));
            assertEquals("Bus \"B\" & driver <TBD>", rejected.getAttribute("RejectReason"));
        }
    }
}
