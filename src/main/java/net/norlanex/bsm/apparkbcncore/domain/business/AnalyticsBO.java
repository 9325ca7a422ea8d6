package net.norlanex.bsm.apparkbcncore.domain.business;

import android.content.Context;

import com.google.android.gms.analytics.b_2;
import com.google.android.gms.analytics.c_2;
import com.google.android.gms.analytics.e_2;
import com.google.android.gms.analytics.g_2;

import java.util.HashMap;
import java.util.Map;

import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.apparkbcncore.model.AnalyticsTracker;

public class AnalyticsBO {

    private static final String TAG = LogHelper.makeLogTag(AnalyticsBO.class);

    /**
     * Keyed by the tracker resource id written as a decimal string, e.g. 2131755123 becomes
     * "2131755123".
     */
    private Map<String, g_2> mTrackers;

    public AnalyticsBO() {
        mTrackers = new HashMap<String, g_2>();
    }

    /**
     * Synchronized so that concurrent track calls do not create two entries for the same id.
     */
    private synchronized g_2 getGoogleAnalyticsTracker(Context context, int trackerId) {
        if (!mTrackers.containsKey(Integer.toString(trackerId))) {
            b_2 analytics = b_2.a(context);
            String key = context.getResources().getString(trackerId);
            // An empty string resource turns that tracker off. Null is returned and nothing is
            // stored, so the resource is read again on every later call.
            if (key.isEmpty()) {
                return null;
            }
            LogHelper.d(TAG, "Adding tracker " + key);
            mTrackers.put(Integer.toString(trackerId), analytics.b(key));
        }
        return mTrackers.get(Integer.toString(trackerId));
    }

    public void track(Context context, String screenName) {

        LogHelper.d(TAG, "Track view " + screenName);

        AnalyticsTracker tracker = AnalyticsTracker.getDefault();
        // If both ids resolve to the same cached entry, that one object receives the screen twice.
        g_2 imiTracker  = getGoogleAnalyticsTracker(context, tracker.getImiTracker());
        g_2 bsmTracker  = getGoogleAnalyticsTracker(context, tracker.getBsmTracker());

        // Sending to IMI
        if (imiTracker != null) {
            LogHelper.d(TAG, "Track view " + screenName + " to IMI");
            imiTracker.g(screenName);
            e_2 eventBuilder = new e_2();
            imiTracker.a(eventBuilder.a());
        }
        // Sending to BSM
        if (bsmTracker != null) {
            LogHelper.d(TAG, "Track view " + screenName + " to BSM");
            bsmTracker.g(screenName);
            e_2 eventBuilder = new e_2();
            bsmTracker.a(eventBuilder.a());
        }
    }

    public void trackEvent(Context context, String category, String action, String label, long value) {

        LogHelper.d(TAG, "Track event: " + category + ", " + action + ", " + label + ", " + value);

        AnalyticsTracker tracker = AnalyticsTracker.getDefault();
        g_2 imiTracker  = getGoogleAnalyticsTracker(context, tracker.getImiTracker());
        g_2 bsmTracker  = getGoogleAnalyticsTracker(context, tracker.getBsmTracker());

        // One builder is filled once and then read separately for each tracker.
        c_2 builder = new c_2();
        builder.b(category);
        builder.a(action);
        builder.c(label);
        builder.a(value);
        // Sending to IMI
        if (imiTracker != null) {
            LogHelper.d(TAG, "Track event to IMI");
            imiTracker.a(builder.a());
        }
        // Sending to BSM
        if (bsmTracker != null) {
            LogHelper.d(TAG, "Track event to BSM");
            bsmTracker.a(builder.a());
        }
    }
}
