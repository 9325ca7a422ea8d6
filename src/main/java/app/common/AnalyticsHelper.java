/*
 * Sends a screen-view event for the given screen to Firebase analytics.
 */
package app.common;

import android.content.Context;

import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.analytics.FirebaseAnalyticsBO;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;

public class AnalyticsHelper {

    private static final String tag = LogHelper.makeLogTag(AnalyticsHelper.class);

    /**
     * Method used to track pages on firebase
     * @param context
     * @param screen
     */
    public static void trackScreen(Context context, AnalyticsScreen screen) {

        // A new business object is built on every call; none is kept between calls.
        FirebaseAnalyticsBO analytics = new FirebaseAnalyticsBO();
        analytics.trackScreenView(context,screen);

    }

}
