/*
 * Checks, under Robolectric, that the news screen lists every item in the local backend's news
 * store in the session's language, and that opening an item leads to its link. The test first
 * loads the app configuration and waits until the RSS URL points at the loopback host, so the
 * screen's feed request reaches the test backend. It then reads the first item from the list
 * adapter, taps it, confirms the dialog and inspects the VIEW intent that was started.
 */
package net.norlanex.bsm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import backend.Store;
import cat.bcn.areadum.R;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.bo.RSSFeed;
import net.norlanex.bsm.service.ConfigurationService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import testutil.Await;
import testutil.LoggedIn;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Test
    public void newsListsTheConfiguredFeedAndOpensAnItemsLink() {
        LoggedIn user = new LoggedIn("ana@example.com");
        new ConfigurationService().getAppConfiguration();
        // getAppConfiguration finishes asynchronously, so the test polls here before building the
        // activity; until then the RSS URL does not yet start with the loopback address.
        Await.until(() -> ParkingApplication.getUrlInfo().getUrlRss().startsWith("http://127.0.0.1"));
        // The expected title and link follow the session locale: "es" selects the Spanish fields
        // and the es parameter, and any other locale selects the Catalan ones and ca.
        boolean es = "es".equals(SessionManager.getLocale());
        Store.News first = user.server.store().news.get(0);

        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView list = news.findViewById(R.id.listNews);
        // The adapter is set only after the feed has loaded, so a null adapter means the request
        // has not finished yet.
        Await.until(() -> list.getAdapter() != null);
        assertEquals(user.server.store().news.size(), list.getAdapter().getCount());
        RSSFeed item = (RSSFeed) list.getAdapter().getItem(0);
        assertEquals(es ? first.titleEs : first.titleCa, item.getTitle());

        // The tap only shows a confirmation dialog, and the link is opened from its positive
        // button. Idling the main looper lets queued work run before the started intent is read.
        shadowOf(list).performItemClick(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The expected link appends the item id to the news path and the session language as the
        // lang parameter, so item 7 under a Spanish locale ends in item_7?lang=es.
        assertEquals("http://127.0.0.1:8089/news/item_" + first.id + "?lang=" + (es ? "es" : "ca"), view.getDataString());
    }
}
