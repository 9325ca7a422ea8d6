/*
 * Tests the ad helper from start to end: an ad stored on the test server is fetched by
 * AdsSynchronizerService, then shown as an interstitial and inside a ViewAd. Before the sync no
 * interstitial can be added for the key. Once the service has run by hand from its captured
 * intent, the ad is found by key and holds the server's HTML. The interstitial and the view each
 * load that HTML into a WebView, and the test calls the WebView clients by hand to check what a
 * finished page, an unhandled link and a load error each do.
 */
package net.norlanex.bsm.apparkbcncore.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import backend.BackendServer;
import net.norlanex.bsm.apparkbcncore.R;
import net.norlanex.bsm.apparkbcncore.activity.InterstitialAdActivity;
import net.norlanex.bsm.apparkbcncore.service.AdsSynchronizerService;
import net.norlanex.bsm.apparkbcncore.view.ViewAd;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testutil.Await;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void ads() {
        BackendServer server = BackendServer.start();
        server.reset();
        String html = server.store().ad("ticket", "<p>Ad for tickets</p>", 4).html;
        Application app = RuntimeEnvironment.getApplication();
        AdsApparkBCN ads = AdsApparkBCN.getInstance();
        // Nothing has been synced yet, so there is no ad for the key and no interstitial is added.
        assertFalse(ads.addInterstitial(app, "ticket"));

        // This only starts AdsSynchronizerService; the test runs it itself from the recorded
        // intent.
        ads.synchronizeAds(app, "ticket", 7);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AdsSynchronizerService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(AdsSynchronizerService.class, service).create().startCommand(0, 1);
        // The fetch ends after a server reply, so the test waits until the ad can be found by its
        // key.
        Await.until(() -> ads.getAdByKey(app, "ticket") != null);
        assertEquals(html, ads.getAdByKey(app, "ticket").getHtmlContent());

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // With the ad stored, an interstitial is added and its activity is started from the
        // screen.
        assertTrue(ads.addInterstitial(screen, "ticket"));
        Intent shown = shadowOf(screen).getNextStartedActivity();
        InterstitialAdActivity ad = Robolectric.buildActivity(InterstitialAdActivity.class, shown).setup().get();
        WebView web = ad.findViewById(R.id.apparkb_actvitiy_interstitial_container);
        assertEquals(html, shadowOf(web).getLastLoadData().data);
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        // A finished page keeps the interstitial open.
        assertFalse(ad.isFinishing());
        // A tapped link that no installed app can open is left alone; the ad stays up
        shadowOf(app).checkActivities(true);
        // Returning true means the client dealt with the link itself, so the WebView does not load
        // it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ticketapp://offer/4"));
        assertFalse(ad.isFinishing());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; a load error closes the interstitial.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", null);
        assertTrue(ad.isFinishing());

        // The same stored ad is shown again, this time in a ViewAd on the plain activity.
        ViewAd view = new ViewAd(screen);
        view.setAd(ads.getAdByKey(app, "ticket"));
        view.loadAd();
        WebView inner = view.findViewById(R.id.view_ad_webview);
        assertEquals(html, shadowOf(inner).getLastLoadData().data);
        shadowOf(inner).getWebViewClient().onPageFinished(inner, null);
        // The view is shown once its page has finished, and hidden again after a load error.
        assertEquals(View.VISIBLE, view.getVisibility());
        shadowOf(inner).getWebViewClient().onReceivedError(inner, -2, "offline", null);
        assertEquals(View.GONE, view.getVisibility());
    }
}
