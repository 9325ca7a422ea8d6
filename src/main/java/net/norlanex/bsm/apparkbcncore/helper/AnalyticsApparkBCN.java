/*
 * Gives screens one shared entry point for analytics. Each call is passed straight to the
 * analytics business object fetched from FrontController, so this class keeps no tracking state of
 * its own.
 */
package net.norlanex.bsm.apparkbcncore.helper;

import android.content.Context;

import net.norlanex.bsm.apparkbcncore.domain.FrontController;

public class AnalyticsApparkBCN {
    private static AnalyticsApparkBCN mInstance;

    public static AnalyticsApparkBCN getInstance() {
        if (mInstance == null) {
            mInstance = new AnalyticsApparkBCN();
        }
        return mInstance;
    }

    /**
     * Tracks the current screen based on their name
     */
    public void track(Context context, String screenName) {
        FrontController.getInstance().getAnalyticsBO().track(context, screenName);
    }

    /**
     * Tracks an event with certain criteria
     */
    public void trackEvent(Context context, String screenName, String actionName,
                           String labelName, long value) {
        // The numeric value goes along unchanged with the screen, action and label names.
        FrontController.getInstance().getAnalyticsBO().trackEvent(context, screenName, actionName, labelName, value);
    }
}
