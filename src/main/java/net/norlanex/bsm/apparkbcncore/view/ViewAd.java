/*
 * Compound view wrapping an AdWebView that renders the HTML of an assigned Ad and hides itself
 * when the page fails to load. Callers set the ad with setAd and then call loadAd; on success the
 * view stays visible.
 */
package net.norlanex.bsm.apparkbcncore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import net.norlanex.bsm.apparkbcncore.R;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.apparkbcncore.listener.OnAdWebViewLoaded;
import net.norlanex.bsm.apparkbcncore.model.Ad;

public class ViewAd extends LinearLayout {

    private static final String TAG = LogHelper.makeLogTag(ViewAd.class);

    private AdWebView mWebView;
    private Ad mAd;
    private OnAdWebViewLoaded mListener;

    public ViewAd(Context context) {
        this(context, null);
    }

    public ViewAd(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_view_ad, this,
                true);
        mWebView = (AdWebView) view.findViewById(R.id.view_ad_webview);
        initListeners();
    }

    private void initListeners() {
        // Only errors act: the view becomes GONE, and nothing in this class makes it visible
        // again.
        mListener = new OnAdWebViewLoaded() {

            @Override
            public void onAdWebViewLoaded(boolean hasError) {
                if (hasError) {
                    LogHelper.e(TAG, "Error loading Ad, hidding view...");
                    setVisibility(View.GONE);
                }
            }
        };
        mWebView.setOnAdWebViewListener(mListener);
    }

    public Ad getAd() {
        return mAd;
    }

    /**
     * Does nothing until setAd has given a non-null Ad; loads its HTML as text/html with no
     * explicit encoding.
     */
    public void loadAd() {
        if (mAd != null) {
            mWebView.loadData(mAd.getHtmlContent(), "text/html", null);
        }
    }

    public void setAd(Ad ad) {
        mAd = ad;
    }
}
