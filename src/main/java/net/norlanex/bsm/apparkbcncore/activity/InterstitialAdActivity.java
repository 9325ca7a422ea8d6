package net.norlanex.bsm.apparkbcncore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import net.norlanex.bsm.apparkbcncore.R;
import net.norlanex.bsm.apparkbcncore.activity.common.BaseCoreActivity;
import net.norlanex.bsm.apparkbcncore.listener.OnAdWebViewLoaded;
import net.norlanex.bsm.apparkbcncore.model.Ad;
import net.norlanex.bsm.apparkbcncore.view.AdWebView;

/**
 * Shows one Ad as full-screen HTML and closes on the close button, when the web view reports it
 * could not load the ad, or after the ad's number of seconds.
 */
public class InterstitialAdActivity extends BaseCoreActivity {
    /**
     * String with the AD object key in the extras
     */
    public static final String EXTRA_AD = "ad_extra";
    /**
     * WebView to show ads.
     */
    private AdWebView mWebView;
    /**
     * Close button to finish this activity
     */
    private ImageView mCloseBtn;
    /**
     * AD to display
     */
    private Ad mAd;

    /**
     * True only when an ad was passed and its getNumSeconds() is above zero.
     */
    private boolean mAutoclose;

    private Handler mHandler;

    private OnAdWebViewLoaded mListener;

    /**
     * Closes the activity
     */
    private void closeAd() {
        finish();
    }

    /**
     * Init activity listeners
     */
    private void initListeners() {
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        // The listener closes the activity when the web view reports a load error; a successful
        // load leaves it open.
        mListener = new OnAdWebViewLoaded() {
            @Override
            public void onAdWebViewLoaded(boolean hasError) {
                if (hasError) {
                    closeAd();
                }
            }
        };
        mWebView.setOnAdWebViewListener(mListener);
    }

    /**
     * Init params from intent
     */
    private void initParams() {
        // A missing extra leaves mAd null, so nothing is loaded and autoclose stays off.
        mAd = (Ad) getIntent().getSerializableExtra(EXTRA_AD);
        if (mAd != null && mAd.getNumSeconds() > 0) {
            mAutoclose = true;
        }
    }

    /**
     * Init the views of the activity
     */
    private void initViews() {
        mWebView = (AdWebView) findViewById(R.id.apparkb_actvitiy_interstitial_container);
        mCloseBtn = (ImageView) findViewById(R.id.apparkb_activity_interstitial_close);
    }

    /**
     * Load the AD in the web view
     */
    private void loadAd() {
        if (mAd != null) {
            mWebView.loadData(mAd.getHtmlContent(), "text/html", "utf-8");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial_ad);
        // Views must be bound before initListeners, which sets listeners on them.
        initViews();
        initListeners();
        initParams();
        loadAd();
        // initParams has already run, so mAutoclose reflects the ad from the intent.
        if (mAutoclose) {
            scheduleAutoclose();
        }
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public static Intent newIntent(Context context, Ad ad) {
        Intent intent = new Intent(context, InterstitialAdActivity.class);
        intent.putExtra(EXTRA_AD, ad);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // With no history, this activity is not kept on the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }

    private void scheduleAutoclose() {
        mHandler = new Handler();
        Runnable runnable  = new Runnable() {
            @Override
            public void run() {
                closeAd();
            }
        };
        // Seconds to milliseconds, e.g. 5 gives 5000; a negative product from int overflow is
        // clamped to zero.
        int delay = mAd.getNumSeconds() * 1000;
        if (delay < 0) {
            delay = 0;
        }
        mHandler.postDelayed(runnable, delay);
    }
}
