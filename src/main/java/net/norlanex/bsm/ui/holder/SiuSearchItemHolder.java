package net.norlanex.bsm.ui.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cat.bcn.areadum.R;

import net.norlanex.bsm.apparkbcncore.model.to.GeocodingSearchItemTO;
import net.norlanex.bsm.ui.SiuSearchAdapter;

/**
 * ViewHolder para los resultados de busqueda de la seccion SIU
 *
 */
public class SiuSearchItemHolder extends RecyclerView.ViewHolder {

    private final View mRootView;
    private final TextView mTitleView;
    private final ImageView mImageView;
    private final SiuSearchAdapter.OnSearchItemSelected mListener;

    /**
     * The listener is required; decorate registers a click handler that calls it without a null
     * check.
     */
    public SiuSearchItemHolder(View root, @NonNull final SiuSearchAdapter.OnSearchItemSelected listener) {
        super(root);
        mRootView = root;
        mTitleView = (TextView) mRootView.findViewById(R.id.siu_search_title);
        mImageView = (ImageView) mRootView.findViewById(R.id.siu_search_image);
        mListener = listener;
    }

    /**
     * Rebinds this holder to an item; the title and image are only touched when their views exist,
     * and the image is cleared when the item carries no resource id.
     */
    public void decorate(final GeocodingSearchItemTO item) {
        if (mTitleView != null) {
            mTitleView.setText(item.getSearchTitle());
        }
        if (mImageView != null && item.getResourceId() != null) {
            mImageView.setImageResource(item.getResourceId());
        } else if (mImageView != null) {
            mImageView.setImageDrawable(null);
        }
        // The handler is replaced on every bind, so a recycled holder reports the item it
        // currently shows rather than an earlier one.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.itemSelected(item);
            }
        });
    }
}
