/*
 * Sends screen views and events to up to two Google Analytics trackers, whose tracking IDs are
 * string resources named by AnalyticsTracker.getDefault(). Trackers are created lazily and kept in
 * a map keyed by resource id, so each is built once per AnalyticsBO. track and trackEvent both
 * resolve the two trackers first and then send to whichever ones are non-null.
 */
package net.norlanex.bsm.apparkbcncore.domain.business;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.apparkbcncore.model.AnalyticsTracker;

public class AnalyticsBO {

    private static final String TAG = LogHelper.makeLogTag(AnalyticsBO.class);

    /**
     * Keyed by the resource id turned into a string; it is only read and written inside the
     * synchronized lookup method.
     */
    private Map<String, Tracker> mTrackers;

    public AnalyticsBO() {
        mTrackers = new HashMap<String, Tracker>();
    }

    /**
     * If the resource string is empty, null is returned and nothing is stored, so the resource is
     * read again on the next call. Otherwise the new tracker is cached and later calls return that
     * same one. Resources.getString throws if the id does not exist.
     */
    private synchronized Tracker getGoogleAnalyticsTracker(Context context, int trackerId) {
        if (!mTrackers.containsKey(Integer.toString(trackerId))) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            String key = context.getResources().getString(trackerId);
            if (key.isEmpty()) {
                return null;
            }
            LogHelper.d(TAG, "Adding tracker " + key);
            mTrackers.put(Integer.toString(trackerId), analytics.newTracker(key));
        }
        return mTrackers.get(Integer.toString(trackerId));
    }

    public void track(Context context, String screenName) {

        LogHelper.d(TAG, "Track view " + screenName);

        AnalyticsTracker tracker = AnalyticsTracker.getDefault();
        Tracker imiTracker  = getGoogleAnalyticsTracker(context, tracker.getImiTracker());
        Tracker bsmTracker  = getGoogleAnalyticsTracker(context, tracker.getBsmTracker());

        // Sending to IMI
        if (imiTracker != null) {
            LogHelper.d(TAG, "Track view " + screenName + " to IMI");
            // The screen name is set on the tracker itself, so it stays on that tracker for later
            // hits sent through it.
            imiTracker.setScreenName(screenName);
            HitBuilders.ScreenViewBuilder eventBuilder = new HitBuilders.ScreenViewBuilder();
            imiTracker.send(eventBuilder.build());
        }
        // Sending to BSM
        if (bsmTracker != null) {
            LogHelper.d(TAG, "Track view " + screenName + " to BSM");
            bsmTracker.setScreenName(screenName);
            HitBuilders.ScreenViewBuilder eventBuilder = new HitBuilders.ScreenViewBuilder();
            bsmTracker.send(eventBuilder.build());
        }
    }

    public void trackEvent(Context context, String category, String action, String label, long value) {

        LogHelper.d(TAG, "Track event: " + category + ", " + action + ", " + label + ", " + value);

        AnalyticsTracker tracker = AnalyticsTracker.getDefault();
        Tracker imiTracker  = getGoogleAnalyticsTracker(context, tracker.getImiTracker());
        Tracker bsmTracker  = getGoogleAnalyticsTracker(context, tracker.getBsmTracker());

        // One builder is filled once and built separately for each tracker, so both trackers
        // receive the same category, action, label and value.
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(category);
        builder.setAction(action);
        builder.setLabel(label);
        builder.setValue(value);
        // Sending to IMI
        if (imiTracker != null) {
            LogHelper.d(TAG, "Track event to IMI");
            imiTracker.send(builder.build());
        }
        // Sending to BSM
        if (bsmTracker != null) {
            LogHelper.d(TAG, "Track event to BSM");
            bsmTracker.send(builder.build());
        }
    }
}
