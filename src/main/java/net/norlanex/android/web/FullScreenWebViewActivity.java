/*
 * Shows a web page in a full-screen WebView with JavaScript on, taking the URL and the toolbar
 * title from the launching intent's extras. The WebView stays hidden behind a LoaderRetryView
 * while the page loads. WebViewClientTimeout reports back through onPageLoaded, onPageError or
 * onTimeoutExpired: the first reveals the page, the other two swap the loader for a retry message,
 * and a retry tap runs the same load again. init must run after setContentView because it looks up
 * both views.
 */
package net.norlanex.android.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;

import cat.bcn.areadum.R;

import app.common.AnalyticsHelper;
import app.ui.base.BaseActivity;

import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.apparkbcncore.listener.RetryViewCallbacks;
import net.norlanex.bsm.apparkbcncore.view.LoaderRetryView;
import net.norlanex.bsm.apparkbcncore.web.WebViewClientTimeout;

/**
 * Full screen WebView activity that loads the url passed in its intent.
 */
public class FullScreenWebViewActivity extends BaseActivity
        implements WebViewClientTimeout.WebViewClientTimeoutListener, RetryViewCallbacks {

    private WebView webView;
    private static final String TAG = LogHelper.makeLogTag(FullScreenWebViewActivity.class);
    private LoaderRetryView loaderRetryView;

    /**
     * Shows the loader and loads the http, https or asset url taken from the intent's extra.
     */
    private void loadUrlFromIntent(){

        // The page is hidden again on every load, retries included, so a failed page is not left
        // on screen; only onPageLoaded shows it.
        webView.setVisibility(View.GONE);
        loaderRetryView.showLoader(getResources().getString(R.string.loading));
        Intent i = getIntent();
        if (i != null){
            String urlToLoad = i.getStringExtra("net.norlanex.urltoload");
            if (urlToLoad != null) {
                // Only http, https and asset URLs are loaded. For any other scheme nothing is
                // requested and the loader stays up, though the title below is still set.
                if (URLUtil.isHttpsUrl(urlToLoad) || URLUtil.isHttpUrl(urlToLoad)) {
                    webView.loadUrl(urlToLoad);
                } else {
                    if (URLUtil.isAssetUrl(urlToLoad)) {
                        webView.loadUrl(urlToLoad);
                    }
                }
                setTitle(i.getStringExtra("net.norlanex.webview.title"));
            }
        }
    }

    private void init(){
        initializeToolbar();
        enableUp(true);
        webView = (WebView) findViewById(R.id.fullScreenwebView);
        loaderRetryView = (LoaderRetryView) findViewById(R.id.loader_retry_view);
        // Without the WebView nothing is configured or loaded, and loaderRetryView gets no retry
        // listener.
        if (webView != null){
            webView.getSettings().setJavaScriptEnabled(true);
            WebViewClientTimeout client = new WebViewClientTimeout(5, this);
            client.setWebViewListener(this);
            webView.setWebViewClient(client);
            webView.getSettings().setLoadWithOverviewMode(true);
            loaderRetryView.setListener(this);

            loadUrlFromIntent();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_web_view);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_WEBVIEW);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow acts like the back button and closes this screen.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


  @Override
  public void onPageError() {

        LogHelper.e(TAG, "Web view loading failed");
        loaderRetryView.showRetry("No s'han pogut carregar les dades");
  }

    @Override
    public void onPageLoaded() {

        loaderRetryView.hideLoadingAndRetry();
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTimeoutExpired() {

        LogHelper.e(TAG, "Web view loading expired");
        loaderRetryView.showRetry(getResources().getString(R.string.data_could_not_be_loaded));
    }

    @Override
    public void onRetryClickListener() {

        // The same intent extras are read again, so a retry requests the identical URL.
        loadUrlFromIntent();
    }
}
