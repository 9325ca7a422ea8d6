/*
 * Notification helper whose getNotificationSound returns the system's default notification
 * ringtone URI from RingtoneManager.
 */
package net.norlanex.bsm.apparkbcncore.domain.business;

import android.media.RingtoneManager;
import android.net.Uri;

import net.norlanex.bsm.apparkbcncore.helper.LogHelper;

public class NotificationBO {

    private static final String TAG = LogHelper.makeLogTag(NotificationBO.class);
    private static final String KEY_LANGUAGE = "idioma";

    public void updateLocale(String language) {
    }

    public Uri getNotificationSound() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

}
