/*
 * Compound view that switches between a loading state and an error-with-retry state inflated from
 * view_loader_retry. showLoader and showRetry each hide the other state first, so at most one is
 * visible, and hideLoadingAndRetry, also run by the constructor, hides both. Retry button clicks
 * go to a RetryViewCallbacks listener when one is set.
 */
package net.norlanex.bsm.apparkbcncore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.norlanex.bsm.apparkbcncore.R;
import net.norlanex.bsm.apparkbcncore.listener.RetryViewCallbacks;

public class LoaderRetryView extends RelativeLayout {
    private TextView mErrorText;
    private TextView mLoaderText;
    private RelativeLayout mLoaderContainer;
    private RelativeLayout mRetryContainer;
    private Button mRetryButton;
    private RetryViewCallbacks mListener;

    public LoaderRetryView(Context context) {
        this(context, null);
    }

    public LoaderRetryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the layout's content under this RelativeLayout, so initViews
        // finds the ids on the returned view.
        View view = inflater.inflate(R.layout.view_loader_retry,
                this, true);
        initViews(view);
        initListeners();
        hideLoadingAndRetry();
    }

    /**
     * Clears the text as well, so a later state never shows a stale message.
     */
    private void hideLoadingView() {
        mLoaderContainer.setVisibility(View.GONE);
        mLoaderText.setText("");
    }

    private void hideRetryView() {
        mRetryContainer.setVisibility(View.GONE);
        mErrorText.setText("");
    }

    private void initListeners() {
        // A click with no listener set is ignored.
        mRetryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRetryClickListener();
                }
            }
        });
    }

    private void initViews(View view) {
        mRetryContainer = (RelativeLayout) view.findViewById(R.id.error_retry_container);
        mLoaderContainer = (RelativeLayout) view.findViewById(R.id.loader_container);

        mErrorText = (TextView) view.findViewById(R.id.error_message);
        mLoaderText = (TextView) view.findViewById(R.id.load_progress_message);

        mRetryButton = (Button) view.findViewById(R.id.retry_button);
    }

    public RetryViewCallbacks getListener() {
        return mListener;
    }

    public void hideLoadingAndRetry() {
        hideLoadingView();
        hideRetryView();
    }

    public void setListener(RetryViewCallbacks listener) {
        mListener = listener;
    }

    /**
     * The message must be non-null because trim is called on it. A blank string such as " " keeps
     * the loader container visible but hides the text view; any other string shows it.
     */
    public void showLoader(String messageResource) {
        hideRetryView();
        mLoaderContainer.setVisibility(View.VISIBLE);
        mLoaderText.setText(messageResource);
        if (messageResource.trim().isEmpty()) {
            mLoaderText.setVisibility(View.GONE);
        } else {
            mLoaderText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rules as showLoader: a blank message leaves only the retry container and its button
     * visible.
     */
    public void showRetry(String message) {
        hideLoadingView();
        mRetryContainer.setVisibility(View.VISIBLE);
        mErrorText.setText(message);
        if (message.trim().isEmpty()) {
            mErrorText.setVisibility(View.GONE);
        } else {
            mErrorText.setVisibility(View.VISIBLE);
        }
    }

}
