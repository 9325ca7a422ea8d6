/*
 * Checks that each entry of the main screen's third tab starts the expected screen, and that the
 * three web entries load the server's info pages in the session language. The test waits for the
 * service-conditions URL so the URL info is loaded before the tab is selected. It then drains the
 * intents already started, so each click's intent can be read as the next one. Entries, screens
 * and pages are parallel arrays walked by one index.
 */
package net.norlanex.bsm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import cat.bcn.areadum.R;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.android.web.FullScreenWebViewActivity;
import net.norlanex.bsm.app.SessionManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testutil.Await;
import testutil.LoggedIn;

@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {

    @Test
    public void informationTabOpensNewsSupportAndTheServersPages() {
        new LoggedIn("ana@example.com");
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        Await.until(() -> ParkingApplication.getUrlInfo().getUrlCondicionesServicio() != null);
        ((TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(2).select();
        while (shadowOf(main).getNextStartedActivity() != null) ;

        int[] items = {R.id.txtNotificationsNews, R.id.txtNotificationsSupport, R.id.txtNotificationsWhatIs,
                R.id.txtNotificationsHelp, R.id.txtNotificationsUseConditions};
        Class<?>[] screens = {NewsActivity.class, SupportActivity.class, FullScreenWebViewActivity.class,
                FullScreenWebViewActivity.class, FullScreenWebViewActivity.class};
        // A null page skips the URL check for the two native screens; the three web entries share
        // one activity and differ only by the URL extra.
        String[] pages = {null, null, "what_is", "how_it_works", "conditions"};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (pages[i] != null)
                assertEquals("http://127.0.0.1:8089/info/" + pages[i] + "?lang=" + ("es".equals(SessionManager.getLocale()) ? "es" : "ca"),
                        next.getStringExtra("net.norlanex.urltoload"));
        }
    }
}
