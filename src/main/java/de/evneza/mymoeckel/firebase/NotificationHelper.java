/*
 * Wraps the system notification service. showNotification builds and posts one notification on a
 * given channel, and createChannel registers such a channel on Android 8.0 and later, where a
 * notification posted to a channel id that was never created is not shown. Both look up
 * NotificationManager themselves and do nothing if it is unavailable.
 */
package de.evneza.mymoeckel.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import de.evneza.mymoeckel.R;

public class NotificationHelper {

    public static void showNotification(Context context, int notificationId, String channelId,
                                        String title, String body, Intent intent) {

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels the earlier pending intent for the same
        // activity and makes a new one, so a tap carries the extras of the latest intent.
        notificationBuilder.setContentIntent(
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(body);
        // BigTextStyle shows the full body when the notification is expanded, while the collapsed
        // text is cut to one line.
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        notificationBuilder.setAutoCancel(true);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.notify(notificationId, notificationBuilder.build());
        }

    }

    /**
     * Calling again with an existing id creates no duplicate: the system keeps that channel and at
     * most updates its name and description.
     */
    public static void createChannel(Context context, String id, String name,
                                     String description) {

        // Create channel to show notifications. We can't do this unless we're on Oreo+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // Importance is fixed at the default level, so channels made here play a sound but do
            // not pop up as heads-up notifications.
            NotificationChannel channel = new NotificationChannel(id, name,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);

            notificationManager.createNotificationChannel(channel);
        }

    }

}
