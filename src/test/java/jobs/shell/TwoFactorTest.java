/*
 * Tests the second factor for the staff user "secure": a code sent by e-mail, a wrong code, and
 * Duo denial then approval. The secure() helper reads that user's Staff element from the server
 * data, where the test finds the code the server stored after Next.
 */
package jobs.shell;

import static org.junit.Assert.assertTrue;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.Login.TwoFactorAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import testsupport.AppDriver;

/** J04: a user who needs a second factor gets a code (or approves in Duo) before the login goes on to Home. */
@RunWith(RobolectricTestRunner.class)
public class TwoFactorTest {

    private static Element secure(AppDriver app) {
        return app.server.data.one("Staff", "UserID", "secure");
    }

    @Test
    public void codeSentToEmailIsVerifiedAndLoginGoesOn() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            assertTrue(app.login("secure", "Secure#2026") instanceof TwoFactorAuthActivity);
            // The masked e-mail address of the user's source is shown on the two-step screen.
            assertTrue(app.screenText(), app.screenText().contains("p***@lakeside.example"));
            app.click("Next");
            // After Next the code is stored on the Staff element, so the test reads it there
            // rather than from an e-mail.
            String code = secure(app).getAttribute("TwoFactorCode");
            // The code is exactly six characters long.
            assertTrue(code.length() == 6);
            app.type(R.id.editTextCodeNumber, code);
            app.click("Verify");
            assertTrue(app.follow() instanceof HomeActivity);
            assertTrue(app.screenText().contains("Record Attendance"));
        }
    }

    @Test
    public void wrongCodeShowsTheServersErrorAndStays() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.login("secure", "Secure#2026");
            app.click("Next");
            String code = secure(app).getAttribute("TwoFactorCode");
            // This picks a code that surely differs from the real one: when the real code is
            // 000000, 111111 is typed instead.
            app.type(R.id.editTextCodeNumber, code.equals("000000") ? "111111" : "000000");
            app.click("Verify");
            assertTrue(app.dialogText().contains("The verification code is not valid."));
            assertTrue(app.current() instanceof TwoFactorAuthActivity);
        }
    }

    @Test
    public void duoDenialIsRefusedAndApprovalLetsTheLoginGoOn() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.login("secure", "Secure#2026");
            app.click("Duo Security");
            app.click("Next");
            // The web step is given approve=0, and the assertions below show this counts as a
            // denial; approve=1 later lets the login go on.
            app.webSignIn("approve", "0");
            assertTrue(app.dialogText(), app.dialogText().contains("Duo authentication failed. Please try again."));
            assertTrue(app.current() instanceof TwoFactorAuthActivity);
            // After Ok dismisses the error the user stays on the two-step screen, so Next can
            // start a second Duo try.
            app.click("Ok");
            app.click("Next");
            app.webSignIn("approve", "1");
            assertTrue(app.follow() instanceof HomeActivity);
        }
    }
}
