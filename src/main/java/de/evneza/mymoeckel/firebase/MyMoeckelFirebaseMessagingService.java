/*
 * Turns each incoming push message into a system notification that opens StartupActivity when
 * tapped. Every data-payload entry is copied into the intent as a string extra, the
 * notification_type entry picks the channel, and the notification payload, if present, supplies
 * title and body, which otherwise stay null. Channel, texts and intent then go to
 * NotificationHelper.showNotification, which builds and posts the notification.
 */
package de.evneza.mymoeckel.firebase;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.evneza.mymoeckel.StartupActivity;
import timber.log.Timber;

import java.util.Map;

/**
 * Shows received messages as notifications.
 * The data field notification_type (NEWS, APPOINTMENT_REMINDER) selects the notification channel.
 */
public class MyMoeckelFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Timber.d("From: %s", from);

        String title = null;
        String body = null;
        Intent intent = new Intent(this, StartupActivity.class);

        // Check if message contains a data payload.
        String channelId = "miscellaneous"; // Default channel if none specified in intent
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            // Each pair becomes a string extra, so the started activity can read the whole payload
            // after the tap.
            for (String key : data.keySet()) {
                intent.putExtra(key, data.get(key));
            }
            String notificationType = data.get("notification_type");
            if (notificationType != null) {
                // Any other value, e.g. "PROMO", matches no case and leaves the channel at
                // miscellaneous.
                switch (notificationType) {
                    case "NEWS":
                        channelId = "news";
                        break;
                    case "APPOINTMENT_REMINDER":
                        channelId = "reminders";
                        break;
                }
            }
            Timber.d("Message data payload: %s", data);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            title = notification.getTitle();
            body = notification.getBody();
            Timber.d("Message Notification: " + title + " -> " + body);
        }

        // The id passed is always 0, so a new message replaces a notification from this service
        // that is still shown instead of adding a second one.
        NotificationHelper.showNotification(this,
                0, channelId, title, body, intent);
    }

}
