/*
 * Checks that opening SiuInformationActivity logs exactly one screen event. A Robolectric shadow
 * replaces FirebaseAnalytics.logEvent and records each call as the event name, a space, then the
 * screenName parameter, in a static list.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.bsm.activity.SiuInformationActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsHelperTest.LoggedEvents.class, instrumentedPackages = "com.google.firebase.analytics")
public class AnalyticsHelperTest {

    /** Keeps the events the screens hand to FirebaseAnalytics. */
    @Implements(FirebaseAnalytics.class)
    public static class LoggedEvents {
        /**
         * Static, so it is shared by every test in the process; each test clears it before use.
         */
        static final List<String> EVENTS = new ArrayList<>();

        @Implementation
        public void logEvent(String name, Bundle params) {
            EVENTS.add(name + " " + params.getString("screenName"));
        }
    }

    @Test
    public void analyticsHelper() {
        LoggedEvents.EVENTS.clear();
        // setup runs the activity through its lifecycle, so any event logged while it starts is
        // recorded.
        Robolectric.buildActivity(SiuInformationActivity.class).setup();
        // The list's toString must show the single entry, with name and screen separated by one
        // space.
        assertEquals("[openScreen SIU Info View]", LoggedEvents.EVENTS.toString());
    }
}
