/*
 * Turns each incoming Firebase data message into a system notification that opens the push list
 * screen. The title and body come from the payload's "title" and "body" keys. On Android O and
 * later, a high-importance channel is created first and the notification is built on it.
 */
package kr.ac.weltero.library;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Map<String, String> data = remoteMessage.getData();

        // A missing key gives null, which is passed straight through as the notification title or
        // text.
        sendNotification(data.get("title"), data.get("body"));
    }

    private void sendNotification(String title, String body)
    {
        int icon		= R.mipmap.mainiconsilla;

        Intent intent	= new Intent(this, MyPushList.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MyPushList in the task instead of stacking
        // a new copy on top of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String CHANNEL_ID		= "channel-01";
            String CHANNEL_NAME		= "도서관 알림메시지";

            NotificationChannel channel	= new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on every message is harmless.
            mNotificationManager.createNotificationChannel(channel);
        }

        // The request code comes from the current time cast to int, so each notification gets its
        // own PendingIntent.
        PendingIntent pendingIntent	= PendingIntent.getActivity(this, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // The channel id must match the one created above for the notification to post on that
            // channel.
            Notification.Builder builder = new Notification.Builder(this, "channel-01");

            builder.setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSmallIcon(icon)
                    .setContentIntent(pendingIntent);

            // Id 0 is used in both branches, so a new push replaces the notification already shown
            // instead of adding another.
            mNotificationManager.notify(0, builder.build());
        }
        else
        {
            Notification.Builder builder = new Notification.Builder(this);

            builder.setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSmallIcon(icon)
                    .setContentIntent(pendingIntent);

            mNotificationManager.notify(0, builder.build());
        }
    }
}
