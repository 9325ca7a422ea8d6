/*
 * WebView for ad HTML that reports load success or failure to an OnAdWebViewLoaded listener and
 * sends followed links to an external app instead of navigating in place. The constructors apply
 * settings and install the inner client, which reads the listener field set later through
 * setOnAdWebViewListener.
 */
package net.norlanex.bsm.apparkbcncore.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.norlanex.bsm.apparkbcncore.listener.OnAdWebViewLoaded;

public class AdWebView extends WebView {

    private class AdWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mLoadListener != null) {
                mLoadListener.onAdWebViewLoaded(false);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            if (mLoadListener != null) {
                mLoadListener.onAdWebViewLoaded(true);
            }
            view.loadData("", "text/html", null);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app handles this link; it is not opened.
            }
            return true;
        }
    }

    private OnAdWebViewLoaded mLoadListener;

    public AdWebView(Context context) {
        this(context, null);
    }

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewParameters();
        initWebViewClient();
    }

    private void setWebViewParameters() {
        getSettings().setLoadsImagesAutomatically(true);
        // Uses cached content when present, even if stale, and goes to the network only otherwise.
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume move events so the ad content cannot be scrolled
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                // Other events, taps included, reach the WebView, so links still respond.
                return false;
            }
        });
    }

    private void initWebViewClient() {
        setWebViewClient(new AdWebViewClient());
    }

    public void setOnAdWebViewListener(OnAdWebViewLoaded adLoadedListener) {
        mLoadListener = adLoadedListener;
    }
}
