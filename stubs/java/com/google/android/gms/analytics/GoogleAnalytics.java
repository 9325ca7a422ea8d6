/*
 * STAND-IN for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics is not
 * served by any Maven repository). Only the members the project calls, written from its callers
 * (AnalyticsBO): it hands out trackers that log their hits instead of sending them.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /**
     * @param trackingId the property's tracking id (e.g. "UA-XXXX-Y")
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
