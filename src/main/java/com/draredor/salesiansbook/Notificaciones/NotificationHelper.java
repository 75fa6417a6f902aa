/*
 * Wraps a Context to set up one high-importance notification channel and to build notifications
 * for it. The constructor creates the fixed channel straight away, so builders from
 * getNotification1 always post to a channel that exists. NotificationChannel needs Android O or
 * later, and that is the only case in which the messaging service creates this helper. The
 * notification manager is fetched lazily once and then reused.
 */
package com.draredor.salesiansbook.Notificaciones;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;

import com.draredor.salesiansbook.R;

public class NotificationHelper extends ContextWrapper {

    public static final String CHANNEL_ONE_ID = "com.ora1.qefamilia.NOTIFICACIONES1";
    public final static String CHANNEL_ONE_NAME = "Notificaciones QeFamilia";


    private NotificationManager notifManager;

    public NotificationHelper(Context base) {
        super(base);
        createChannels();
    }

    private NotificationManager getManager() {
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notifManager;
    }

    /**
     * Creates a channel under the caller's id with the same display name and settings as the fixed
     * channel, and returns that id for use with a builder. Creating a channel whose id already
     * exists updates it and does not add a second one.
     */
    public String createChannel(String CHANNEL_ID) {

        NotificationChannel notificationChannel1 = new NotificationChannel(CHANNEL_ID, CHANNEL_ONE_NAME,
                NotificationManager.IMPORTANCE_HIGH);

        notificationChannel1.enableLights(true);
        notificationChannel1.setLightColor(Color.RED);
        notificationChannel1.setShowBadge(true);
        notificationChannel1.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(notificationChannel1);

        return CHANNEL_ID;
    }

    public void createChannels() {

        NotificationChannel androidChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME,
                NotificationManager.IMPORTANCE_HIGH);
        // Sets whether notifications posted to this channel should display notification lights
        androidChannel.enableLights(true);
        // Sets the notification light color for notifications posted to this channel
        androidChannel.setLightColor(Color.RED);
        // Lets this channel's notifications show a badge on the launcher icon.
        androidChannel.setShowBadge(true);
        // Sets whether notifications posted to this channel appear on the lockscreen or not
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        getManager().createNotificationChannel(androidChannel);
    }

    /**
     * Each notification is its own group summary, grouped by its title. The inbox style shows the
     * body as one line under the title when expanded. A null pendingIntent leaves the notification
     * with no tap action.
     */
    public Notification.Builder getNotification1(String title, String body, PendingIntent pendingIntent) {
        return new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.ic_notif)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis())
                .setGroup(title)
                .setGroupSummary(true)
                .setContentIntent(pendingIntent)
                .setStyle( new Notification.InboxStyle()
                        .setBigContentTitle(title)
                        .addLine(body)
                );
    }

    /**
     * Builds and posts the notification under the caller's id, so a repeated id replaces the
     * notification already shown.
     */
    public void notify(int id, Notification.Builder notification) {
        getManager().notify(id, notification.build());
    }
}
