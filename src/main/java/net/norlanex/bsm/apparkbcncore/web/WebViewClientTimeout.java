package net.norlanex.bsm.apparkbcncore.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

import net.norlanex.bsm.apparkbcncore.helper.LogHelper;

/**
 * Custom WebViewClient controlling the loading process of the page. If the page loading time exceeds the expected one,
 * the listener is notified and the loading is stopped.
 */
public class WebViewClientTimeout extends WebViewClient {

    /**
     * Logger tag
     */
    private static final String TAG = LogHelper.makeLogTag(WebViewClientTimeout.class);

    /**
     * Given number of seconds, multiply it to get a millisecond value
     */
    private static final int SECONDS_TO_MILLIS = 1000;

    /**
     * Maximum allowed time for a page to be loaded
     */
    private int mTimeout;

    /**
     * Timeout handler
     */
    private TimerTask mTimeoutTask;

    /**
     * Timer running the current timeout task
     */
    private Timer mTimer;

    /**
     * Activity related to the WebView
     */
    private Activity mContext;

    /**
     * Flag to check if the page is loaded in the current moment
     */
    private boolean mIsLoading;

    /**
     * Information about an error happened on page load
     */
    private boolean mIsError;

    /**
     * Private class event listener for clients
     */
    private WebViewClientTimeoutListener mListener;

    /**
     * Interface to contract with clients
     */
    public interface WebViewClientTimeoutListener {
        /**
         * When an error happens on page loading
         */
        void onPageError();

        /**
         * When a page is loaded
         */
        void onPageLoaded();

        /**
         * If the timeout has expired without loading the page
         */
        void onTimeoutExpired();
    }

    /**
     * Constructor with number of seconds and activity
     */
    public WebViewClientTimeout(int timeoutSeconds, Activity context) {
        super();
        // Seconds become milliseconds for Timer.schedule, so a timeout of 30 gives 30000 ms; the
        // int product overflows for values above about 2147483 seconds.
        mTimeout = timeoutSeconds * SECONDS_TO_MILLIS;
        mContext = context;
        mIsError = false;
        mIsLoading = false;
    }

    /**
     * On page finished loading
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Clearing the flag before cancelling means a task that is already running finds no load
        // in progress and does not report a timeout.
        mIsLoading = false;

        // cancel timeout
        mTimeoutTask.cancel();
        mTimer.cancel();

        // do not warn in case of error and send event if needed
        if (!mIsError && mListener != null) {
            // onPageLoaded is skipped when mIsError is set, which happens after the timeout task
            // has run.
            mListener.onPageLoaded();
        }
    }

    /**
     * On page started loading
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // mIsError is reset here so that an earlier timeout does not stop onPageLoaded for this
        // load.
        mIsLoading = true;
        mIsError = false;

        // create the timeout task and execute it
        mTimeoutTask = new WebTimeoutTask(view);
        // Each page start schedules the task on a new Timer, and mTimeoutTask then points at the
        // newest task only.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(mTimeoutTask, mTimeout);
    }

    /**
     * On error during page loading
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        mIsLoading = false;
        mIsError = true;
        // Cancel assumes onPageStarted already ran, because mTimeoutTask is null until the first
        // page start.
        mTimeoutTask.cancel();
        mTimer.cancel();

        if (mListener != null) {
            mListener.onPageError();
        }
    }

    /**
     * Sets the public listener for WebView events
     */
    public void setWebViewListener(WebViewClientTimeoutListener listener) {
        mListener = listener;
    }

    /**
     * Private class controlling the timeout process of the page loading
     */
    private class WebTimeoutTask extends TimerTask {

        /**
         * Target WebView where the loading is being done
         */
        private WebView mWebView;

        /**
         * Class constructor with a target WebView
         */
        public WebTimeoutTask(WebView webView) {
            mWebView = webView;
        }

        @Override
        public void run() {
            // TimerTask runs on the Timer thread, so the flag changes, the listener call and
            // stopLoading are posted to the activity's UI thread.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag is set even when no load is in progress, so it stays set until the
                    // next page start.
                    mIsError = true;

                    // if it is loading and a listener is set, then we must raise the expired timeout warning
                    // and stop the page loading
                    if (mIsLoading && mListener != null) {
                        LogHelper.d(TAG, "Timeout when loading page");
                        mListener.onTimeoutExpired();
                        // The listener is told about the timeout before loading is stopped; with
                        // no listener set, the load is not stopped.
                        mWebView.stopLoading();
                    }

                    mIsLoading = false;
                }
            });
        }
    }
}
