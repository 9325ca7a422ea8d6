/*
 * Tests that the privacy and licence links open FullScreenWebViewActivity at the right address,
 * and that a page that fails to load stays hidden. The first test loads the app configuration so
 * the privacy address is known, clicks each link, builds the web activity from the started intent
 * and reads the address its WebView loaded. It then fetches the privacy page from the server and
 * opens the licence asset to check their contents. The second test drives the WebView client by
 * hand with the calls of a failed load, since Robolectric's WebView loads nothing.
 */
package net.norlanex.bsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import cat.bcn.areadum.R;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.android.web.FullScreenWebViewActivity;
import net.norlanex.bsm.service.ConfigurationService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testutil.Await;
import testutil.LoggedIn;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void privacyAndLicencePagesOpenInTheFullScreenWebView() throws Exception {
        new LoggedIn("ana@example.com");
        // Fetching the configuration fills the address info held by ParkingApplication; the wait
        // below covers a reply that arrives later.
        new ConfigurationService().getAppConfiguration();
        Await.until(() -> ParkingApplication.getUrlInfo().getUrlPrivacy() != null);

        ViewPrivacyPoliciesActivity privacy = Robolectric.buildActivity(ViewPrivacyPoliciesActivity.class).setup().get();
        Await.until(() -> ((CheckBox) privacy.findViewById(R.id.checkboxBasic)).isChecked());
        privacy.findViewById(R.id.view_privacy_link).performClick();
        String url = ParkingApplication.getUrlInfo().getUrlPrivacy();
        assertEquals(url, loaded(shadowOf(privacy).getNextStartedActivity()));
        // The page is read straight from its address; the \A delimiter makes Scanner return the
        // whole stream as one token.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<li>Basica: 1 - "));
        }

        // create() alone is enough here: the licence link is clicked without starting or resuming
        // the screen.
        ConfigurationActivity settings = Robolectric.buildActivity(ConfigurationActivity.class).create().get();
        settings.findViewById(R.id.txtLicense).performClick();
        // The licence is a bundled asset, so its address uses the android_asset file path.
        assertEquals("file:///android_asset/license.html", loaded(shadowOf(settings).getNextStartedActivity()));
        try (InputStream in = settings.getAssets().open("license.html")) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Apache License"));
        }
    }

    @Test
    public void aPageThatFailsToLoadStaysHidden() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenWebViewActivity.class)
                .putExtra("net.norlanex.urltoload", "http://127.0.0.1:8089/info/privacy");
        WebView view = Robolectric.buildActivity(FullScreenWebViewActivity.class, intent).setup().get()
                .findViewById(R.id.fullScreenwebView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String url = shadowOf(view).getLastLoadedUrl();
        client.onPageStarted(view, url, null); // the WebView's calls for a host it cannot reach
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        client.onPageFinished(view, url);
        // After the error, the finished page leaves the view hidden.
        assertEquals(View.GONE, view.getVisibility());
    }

    /**
     * Builds the web activity from a captured intent and returns the address its WebView last
     * loaded.
     */
    private static String loaded(Intent intent) {
        FullScreenWebViewActivity web = Robolectric.buildActivity(FullScreenWebViewActivity.class, intent).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.fullScreenwebView)).getLastLoadedUrl();
    }
}
