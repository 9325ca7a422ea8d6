package net.norlanex.bsm.apparkbcncore.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import net.norlanex.bsm.apparkbcncore.R;
import net.norlanex.bsm.apparkbcncore.domain.FrontController;
import net.norlanex.bsm.apparkbcncore.model.to.NotificationTO;

public final class NotificationHelper {

    private static final String TAG = LogHelper.makeLogTag(NotificationHelper.class);

    private NotificationHelper() {
        throw new AssertionError("NotificationHelper can't be instantiated");
    }



    /**
     * Create and add a notification to the device, trough the notification manager
     * @param notifTO containing all the relevant data to create the notification
     * @return the notification just added
     */
    public static Notification addFirebaseNotification(NotificationTO notifTO) {
        // Unlike addNotification, this sets no content intent, so tapping the notification opens
        // nothing.
        Notification notification = buildFirebaseNotification(notifTO);
        NotificationManager notificationManager = getNotificationManager(notifTO);

        // Posting again with the same id replaces the shown notification instead of adding a new
        // one.
        notificationManager.notify(notifTO.getNotificationId(), notification);
        return notification;
    }

    /**
     * Create and add a notification to the device, trough the notification manager
     * @param notifTO containing all the relevant data to create the notification
     * @return the notification just added
     */
    public static Notification addNotification(NotificationTO notifTO) {
        Notification notification = buildNotification(notifTO);
        NotificationManager notificationManager = getNotificationManager(notifTO);

        notificationManager.notify(notifTO.getNotificationId(), notification);
        return notification;
    }

    /**
     * Build a notification object using the notification builder
     * @param notifTO containing all the relevant data to create the notification
     * @return notification built
     */
    private static Notification buildFirebaseNotification(NotificationTO notifTO) {
        NotificationCompat.Builder builder = getBuilder(notifTO);
        Notification notification = builder.build();

        if (notifTO.isVibrate()) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        return notification;
    }

    /**
     * Build a notification object using the notification builder
     * @param notifTO containing all the relevant data to create the notification
     * @return notification built
     */
    public static Notification buildNotification(NotificationTO notifTO) {
        // The debug output includes the TO's toString, which is only visible when debug logging is
        // enabled.
        LogHelper.d(TAG, "Building notification" + notifTO.toString());
        //Get the notification builder
        NotificationCompat.Builder builder = getBuilder(notifTO);
        Intent resultIntent = notifTO.getOpenIntent();

        // Prepare in case the intent is opened through the notification
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(notifTO.getContext());
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT means later notifications replace the extras of
        // the same pending intent.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Build the notification
        builder.setContentIntent(resultPendingIntent);
        builder.setContentIntent(resultPendingIntent);
        builder.setAutoCancel(notifTO.isAutoCancel());
        Notification notification = builder.build();
        // The vibrate default is added after build(), so it is merged with whatever defaults the
        // builder already set.
        if (notifTO.isVibrate()) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        return notification;
    }

    /**
     * Cancel all notifications from the device
     *
     * @param context - context to get notification manager
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    private static NotificationCompat.Builder getBuilder(NotificationTO notifTO) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(notifTO.getContext(),
                notifTO.getContext().getString(R.string.notification_channel_id))
                .setSmallIcon(notifTO.getDrawableId())
                .setContentTitle(notifTO.getTitle())
                .setSound(notifTO.getSound())
                .setContentText(notifTO.getMessage())
                .setPriority(Notification.PRIORITY_DEFAULT);
        // Accent color is only applied on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(notifTO.getColorCode());
        }

        return builder;
    }

    private static NotificationManager getNotificationManager(NotificationTO notifTO) {
        NotificationManager notificationManager = (NotificationManager) notifTO.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a notification without a channel is not shown, so the channel is created
        // before every post. Creating an existing channel again is a no-op apart from its name and
        // description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = notifTO.getContext().getString(R.string.notification_channel_title);
            String description = notifTO.getContext().getString(R.string.notification_channel_desc);
            String channelId = notifTO.getContext().getString(R.string.notification_channel_id);
            NotificationChannel mChannel = new NotificationChannel(channelId, name,
                    NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(description);
            notificationManager.createNotificationChannel(mChannel);
        }
        return notificationManager;
    }

    public static Uri getNotificationSound(){
        return FrontController.getInstance().getNotificationBO().getNotificationSound();
    }
}
