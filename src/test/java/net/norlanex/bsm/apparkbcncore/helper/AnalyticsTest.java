/*
 * Tests that one screen hit and one event are each sent to two trackers. It checks this by reading
 * the hits that the analytics library writes to the log under the GAv4 tag.
 */
package net.norlanex.bsm.apparkbcncore.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void analytics() {
        Context app = RuntimeEnvironment.getApplication();
        AnalyticsApparkBCN.getInstance().track(app, "Ticket View");
        AnalyticsApparkBCN.getInstance().trackEvent(app, "Parking", "stop", "zone 3", 12);

        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("GAv4");
        // Two calls sent to two trackers give four hits, with the two screen views first.
        assertEquals(4, hits.size());
        // The expected id suffix 2 - i % 2 gives 2 for even i and 1 for odd i, so the two trackers
        // take turns within each pair of hits.
        for (int i = 0; i < 4; i++) {
            String hit = hits.get(i).msg;
            // IMI first, then BSM; the screen name set by track stays on the tracker
            assertTrue(hit, hit.contains("trackingId=UA-00000000-" + (2 - i % 2)) && hit.contains("screenName=Ticket View")
                    && hit.contains(i < 2 ? "hitType=screenview" : "hitType=event"));
        }
        // Only the last hit, the second tracker's event, is checked for the event's fields.
        assertTrue(hits.get(3).msg, hits.get(3).msg.contains("category=Parking") && hits.get(3).msg.contains("action=stop")
                && hits.get(3).msg.contains("label=zone 3") && hits.get(3).msg.contains("value=12"));
    }
}
