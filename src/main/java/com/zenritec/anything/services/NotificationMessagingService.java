/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification.
 * onMessageReceived takes the title and body from the notification payload, or from the data map
 * when there is none, reads contentType and, for "youtube", a link, then passes all four to
 * prepareNotification. That method builds the notification, picks what a tap opens, wraps it in a
 * back stack rooted at MainController, and posts it under an id chosen by content type.
 */
package com.zenritec.anything.services;

import static android.content.ContentValues.TAG;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.zenritec.anything.MainController;
import com.zenritec.anything.R;
import com.zenritec.anything.data.pushNotifications;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class NotificationMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Defaults are empty strings, so a message without contentType ends up in the non-youtube
        // branch of prepareNotification.
        String title = "";
        String descripcion = "";
        String contentType = "";
        String link = "";

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getData().get("contentType") != null) {
            contentType = remoteMessage.getData().get("contentType");
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            title = remoteMessage.getNotification().getTitle();
            descripcion = remoteMessage.getNotification().getBody();
        } else {
            // Data-only messages carry their text under "title" and "descripcion"; if a key is
            // absent the value becomes null and is shown as such.
            title = remoteMessage.getData().get("title");
            descripcion = remoteMessage.getData().get("descripcion");
        }

        // The link is read only for youtube content; other types leave it empty because their tap
        // target ignores it.
        if (contentType != null && contentType.equals("youtube")) { // if content is youtube prepare link for click notification
            link = remoteMessage.getData().get("link");
        }

        prepareNotification(title, descripcion, contentType, link);
    }


    private void prepareNotification(String contentTitle, String contentText, String contentType, String link) {
        String type = pushNotifications.UNKNOWN.id();
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.notification_circle_color))
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentText(contentText);

        Intent resultIntent = null;

        // A youtube message opens its link in whatever app handles ACTION_VIEW; every other type,
        // including an empty contentType, opens MainController.
        if (contentType != null && contentType.equals("youtube")) {
            type = pushNotifications.YOUTUBE.id();
            resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        } else {
            type = pushNotifications.CONTENT.id();
            resultIntent = new Intent(this, MainController.class);

        }

        // The parent stack of MainController is added first, so pressing Back from the opened
        // screen returns into the app's hierarchy rather than leaving it.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainController.class);

        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 is shared by every notification, so FLAG_UPDATE_CURRENT makes a new
        // message replace the intent of any still-pending one.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        builder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The id comes from the content type and must parse as an integer; a second message of the
        // same type replaces the earlier notification instead of stacking.
        mNotificationManager.notify(Integer.valueOf(type), builder.getNotification());

    }
}
