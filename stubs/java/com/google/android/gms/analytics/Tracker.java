/*
 * STAND-IN for com.google.android.gms.analytics.Tracker (play-services-analytics is not served by
 * any Maven repository). Only the members the project calls, written from its callers
 * (AnalyticsBO): a hit is completed with the tracking id and the current screen name and logged,
 * not sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "GAv4";

    private final String mTrackingId;

    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    /**
     * The screen name is added to every hit sent afterwards.
     */
    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("trackingId", mTrackingId);
        if (mScreenName != null) {
            hit.put("screenName", mScreenName);
        }
        Log.i(TAG, "Hit: " + hit);
    }
}
