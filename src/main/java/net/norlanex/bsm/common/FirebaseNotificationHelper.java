package net.norlanex.bsm.common;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * This class helps with general Firebase tasks related to notifications
 * Helper para topics de cloud messaging
 */
public class FirebaseNotificationHelper {

    // Leaves both language topics before joining the given one
    public static void subscribeToLanguage(String language) {
        // Topic names are upper-cased when leaving, but the caller's string is used as is when
        // joining, so the caller must pass the upper-case form to match.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(LanguageHelper.LOCALE_VALUE_ES.toUpperCase());
        FirebaseMessaging.getInstance().unsubscribeFromTopic(LanguageHelper.LOCALE_VALUE_CA.toUpperCase());
        FirebaseMessaging.getInstance().subscribeToTopic(language);
    }

    public static void subscribeToTopic(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    public static void unsubscribeFromTopic(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }


}
