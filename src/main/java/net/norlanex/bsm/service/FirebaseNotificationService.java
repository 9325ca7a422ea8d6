/*
 * Receives Firebase Cloud Messaging messages and turns the body of any message that has a
 * notification payload into a local notification through NotificationHelper. showNotification
 * fills a NotificationTO with the app icon, primary color, fixed title, the helper's notification
 * sound and vibration, and passes this service as the context.
 */
package net.norlanex.bsm.service;

import android.net.Uri;

import cat.bcn.areadum.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import net.norlanex.bsm.apparkbcncore.helper.NotificationHelper;
import net.norlanex.bsm.apparkbcncore.model.to.NotificationTO;

public class FirebaseNotificationService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Messages without a notification part, such as data-only ones, produce nothing here.
        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getBody());
        }


    }

    /**
     * Shows a notification with a message as a content
     * @param message message to notify to the user
     */
    private void showNotification(String message) {
        Uri baseSound = NotificationHelper.getNotificationSound();

        NotificationTO notificationTO = new NotificationTO();
        notificationTO.setDrawableId(R.drawable.notification_icon);
        notificationTO.setColorCode(getResources().getColor(R.color.colorPrimary));
        notificationTO.setTitle(getString(R.string.notification_title));
        notificationTO.setMessage(message);
        notificationTO.setSound(baseSound);
        notificationTO.setVibrate(true);
        notificationTO.setContext(this);

        NotificationHelper.addFirebaseNotification(notificationTO);
    }


}
