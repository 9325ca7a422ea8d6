/*
 * Runs as a foreground service whose only work is to keep a persistent notification showing;
 * tapping it opens MainScreenActivity. onCreate builds the notification through NotificationHelper
 * from a NotificationTO and registers the notification channel on API 26 and above. Only then does
 * it call startForeground, because on those versions a notification can only be posted to a
 * channel that already exists. The notification id is random from 1 to 50: nextInt(50) gives 0 to
 * 49, plus one.
 */
package net.norlanex.android.application;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import cat.bcn.areadum.R;

import java.util.Random;

import net.norlanex.bsm.activity.MainScreenActivity;
import net.norlanex.bsm.apparkbcncore.helper.NotificationHelper;
import net.norlanex.bsm.apparkbcncore.model.to.NotificationTO;

public class ForegroundService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();

        // Set service notification.
        String titleNotification =
                getString(R.string.FOREGROUND_SERVICE_NOTIFICATION_TITLE);
        String subtitleNotification =
                getString(R.string.FOREGROUND_SERVICE_NOTIFICATION_MSG);
        Intent notificationIntent = new Intent(this,
                MainScreenActivity.class);
        NotificationTO notificationTO = new NotificationTO(0, this,
                titleNotification, subtitleNotification, null,
                notificationIntent, R.drawable.notification_icon, false, false);
        notificationTO.setColorCode(getResources().getColor(R.color.colorPrimary));
        Notification notification = NotificationHelper
                .buildNotification(notificationTO);

        // Initialize notification channel for API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id comes from the notification_channel_id resource; calling
            // createNotificationChannel again with an existing id on a later onCreate does not add
            // a second channel.
            String CHANNEL_ID = notificationTO.getContext().getString(R.string.notification_channel_id);
            CharSequence name = getString(R.string.notification_channel_title);
            String description = getString(R.string.notification_channel_desc);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);

            NotificationManager notificationManager = (NotificationManager) notificationTO.getContext().
                    getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(channel);
        }
        // Promote from Service to ForegroundService.
        startForeground(new Random().nextInt(50 - 1 + 1) + 1, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nothing now.
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }
}
