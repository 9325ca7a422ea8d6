package net.norlanex.bsm.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.norlanex.bsm.apparkbcncore.helper.LogHelper;

/**
 * This class will define some methods to track analytics event in firebase
 */
public class FirebaseAnalyticsBO {

    /**
     * Tag used on log messages.
     */
    private static final String TAG = LogHelper.makeLogTag(FirebaseAnalyticsBO.class);

    /**
     * FirebaseAnalytics object used to track firebase analytics events and screen.
     */
    private com.google.firebase.analytics.FirebaseAnalytics mFirebaseAnalytics;

    /**
     * These event and parameter names are the keys stored in Firebase. Renaming any of them
     * separates new data from what was recorded under the old name.
     */
    private static final String EVENT_BUTTON_CLICK = "clickEvent";
    private static final String EVENT_BUTTON_CLICK_WITH_VALUE = "clickEventWithValue";
    private static final String EVENT_SCREEN_VIEW = "openScreen";

    private static final String PARAM_CATEGORY = "category";
    private static final String PARAM_CLICK_NAME = "clickName";
    private static final String PARAM_CLICK_VALUE = "value";
    private static final String PARAM_SCREEN_NAME = "screenName";

    /**
     * Tracks a button click event in firebase.
     *
     * @param context  Activity context used to track elements.
     * @param category Category of the button.
     * @param action   Click name of the button.
     */
    public void trackEvent(Context context, String category, String action) {
        // The instance is obtained again from the given context on every call. The field only
        // keeps the instance from the most recent call.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        params.putString(PARAM_CATEGORY, category);
        params.putString(PARAM_CLICK_NAME, action);
        mFirebaseAnalytics.logEvent(EVENT_BUTTON_CLICK, params);
    }

    /**
     * Tracks a button click event with a value in firebase.
     *
     * @param context  Activity context used to track elements.
     * @param category Category of the button.
     * @param action   Action of the button.
     * @param value    value of the button
     */
    public void trackEventWithValue(Context context, String category, String action, long value) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        params.putString(PARAM_CATEGORY, category);
        params.putString(PARAM_CLICK_NAME, action);
        // The extra value is logged as a long under the "value" parameter, next to the category
        // and click name.
        params.putLong(PARAM_CLICK_VALUE, value);
        mFirebaseAnalytics.logEvent(EVENT_BUTTON_CLICK_WITH_VALUE, params);
    }

    /**
     * Tracks the opening of a screen in firebase.
     *
     * @param context      Activity context used to track elements.
     * @param screenToTrack Name of the activity that will be tracked in firebase.
     */
    public void trackScreenView(Context context, AnalyticsScreen screenToTrack) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        // The enum's screen name string is sent, not its constant name, so two constants with the
        // same string would be reported as one screen.
        params.putString(PARAM_SCREEN_NAME, screenToTrack.getScreenName());
        mFirebaseAnalytics.logEvent(EVENT_SCREEN_VIEW, params);
    }
}
