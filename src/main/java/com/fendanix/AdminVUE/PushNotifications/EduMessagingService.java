/*
 * Receives Firebase data messages and turns each one into a system notification that opens
 * LoginActivity when tapped, with the message fields passed along as extras. onMessageReceived
 * reads four string values from the data map and passes them to showNotification. showNotification
 * builds a PendingIntent, creates the notification channel on Android O and above, and posts the
 * notification. onNewToken saves the registration token in the "AdminVUEPreferences" shared
 * preferences. handleIntent sends a local "registrationComplete" broadcast before each incoming
 * intent is processed.
 */
package com.fendanix.AdminVUE.PushNotifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendanix.AdminVUE.Login.LoginActivity;
import com.fendanix.AdminVUE.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class EduMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A key missing from the map yields null, and that null goes unchanged into the bundle
        // extras and the notification text.
        Map<String, String> data = remoteMessage.getData();

        String message = data.get("message");
        String key = data.get("key");
        String studentGu = data.get("studentgu");
        String arguments = data.get("arguments");

        showNotification(message, key, studentGu, arguments);

        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void handleIntent(Intent intent) {
        // This runs for every intent the service handles, before the superclass dispatches it, so
        // local receivers get "registrationComplete" once per delivered message, not only once.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
        super.handleIntent(intent);
    }

    @Override
    public void onNewToken(String firebaseToken) {
        // ParentLoginResultActivity reads this same preference file; each new token Firebase
        // issues overwrites the stored one.
        SharedPreferences myPreference = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
        myPreference.edit().putString("DeviceRegistrationTokenForServer", firebaseToken).apply();
        super.onNewToken(firebaseToken);
    }

    private void showNotification(String msg, String notificationKey, String notificationStudentGU, String notificationArguments) {
        final String CHANNEL_ID = "adminVUE_channel_01";
        // Current milliseconds are cut down to int, so the result can wrap negative. The value
        // serves as both the notification id and the PendingIntent request code, so messages
        // posted in different milliseconds get separate entries and separate intents.
        int MESSAGE_ID = (int) System.currentTimeMillis();
        // Notification ids are kept non-negative
        if (MESSAGE_ID < 0) {
            MESSAGE_ID *= -1;
        }

        CharSequence NAME = getString(R.string.app_name);

        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("NotificationMessageID", Integer.toString(MESSAGE_ID));
        bundle.putString("NotificationKey", notificationKey);
        bundle.putString("NotificationStudentGU", notificationStudentGU);
        bundle.putString("NotificationArguments", notificationArguments);
        bundle.putString("NotificationMessage", msg);

        intent.putExtras(bundle);
        // Starting an activity from a service context needs NEW_TASK. CLEAR_TOP brings an existing
        // LoginActivity forward and drops the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent;

        // From Android 12 (S) a PendingIntent must state its mutability. FLAG_ONE_SHOT lets the
        // intent fire only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            pendingIntent = PendingIntent.getActivity(this, MESSAGE_ID, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        else
            pendingIntent = PendingIntent.getActivity(this, MESSAGE_ID, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notification_synergy_star)
                        .setContentTitle("AdminVUE")
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentIntent(pendingIntent)
                        .setColor(Color.rgb(19, 145, 225));

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel;

            // Creating a channel whose id already exists does not add a duplicate, so running this
            // for every message is allowed.
            mChannel = new NotificationChannel(CHANNEL_ID, NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationManager.notify(MESSAGE_ID, notificationBuilder.build());
    }
}
