/*
 * One test hands the messaging service two intents directly through handleIntent. The first is a
 * NEW_TOKEN intent, and the test checks that the token lands in the app's preferences. The second
 * is a RECEIVE data message, and the test checks the posted notification and the intent its tap
 * opens. It then starts that intent and logs in, checking that the message reaches Home's intent
 * and that the token is stored on the admin's Staff record.
 */
package jobs.shellmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.Login.LoginActivity;
import com.fendanix.AdminVUE.PushNotifications.EduMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

import testsupport.AppDriver;

/** J12: a push message becomes a notification that opens Login; a new token is saved and sent at login. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void messageNotifiesAndOpensLoginAndNewTokenIsSaved() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            app.launch();
            // The address is saved first, so the login started from the notification reaches the
            // driver's server.
            app.testUrl(app.url());
            EduMessagingService service = Robolectric.setupService(EduMessagingService.class);

            // A new token is kept for the server.
            service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-42"));
            // Idling lets queued work finish before the saved token is read.
            app.idle();
            assertEquals("fcm-token-42", RuntimeEnvironment.getApplication()
                    .getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE).getString("DeviceRegistrationTokenForServer", ""));

            // A data message: shown as a notification whose tap opens Login with the message.
            service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Ava Thompson has a new nurse visit.")
                    .putExtra("key", "4").putExtra("studentgu", "30000000-0000-0000-0000-000000000001").putExtra("arguments", ""));
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            // Exactly one notification is posted for the message.
            assertEquals(1, shadowOf(nm).getAllNotifications().size());
            Notification n = shadowOf(nm).getAllNotifications().get(0);
            assertEquals("AdminVUE", shadowOf(n).getContentTitle().toString());
            assertEquals("Ava Thompson has a new nurse visit.", shadowOf(n).getContentText().toString());
            // The intent that the notification's PendingIntent will open is read back without
            // firing it.
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());

            assertTrue(app.start(open) instanceof LoginActivity);
            assertTrue(app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD) instanceof HomeActivity);
            // The message passes through login into Home's intent under NotificationMessage.
            assertEquals("Ava Thompson has a new nurse visit.", app.current().getIntent().getStringExtra("NotificationMessage"));
            // The token is sent at login and stored as a DeviceToken child of the admin's Staff
            // element; item(0) is null when there is none, which assertNotNull catches.
            Element token = (Element) app.server.data.one("Staff", "UserID", "admin").getElementsByTagName("DeviceToken").item(0);
            assertNotNull(token);
            assertEquals("fcm-token-42", token.getAttribute("Token"));
        }
    }
}
