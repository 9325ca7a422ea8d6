/*
 * Pages through a fixed list of OverviewTO items, inflating one item_overview view per page and
 * filling its header, image and description. ButterKnife rebinds the adapter's fields to each new
 * page before decorate fills them.
 */
package net.norlanex.bsm.ui;

import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.areadum.R;

import java.util.List;

import net.norlanex.bsm.ui.to.OverviewTO;

public class OverviewPagerAdapter extends PagerAdapter {

    /**
     * These fields are rebound by every instantiateItem call, so after each call they point at the
     * page just created; decorate must run right after binding to fill the right views.
     */
    @BindView(R.id.overview_page_header)  TextView mPageHeaderView;
    @BindView(R.id.overview_page_image)   ImageView mPageImageView;
    @BindView(R.id.overview_page_text)    TextView mPageTextView;

    private final List<OverviewTO> mPages;

    public OverviewPagerAdapter(List<OverviewTO> pages) {
        mPages = pages;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == o;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_overview, container, false);
        ButterKnife.bind(this, view);
        decorate(mPages.get(position));
        container.addView(view);
        return view;
    }

    private void decorate(OverviewTO page) {
        // Header and description are parsed as HTML, so markup in the texts renders as formatting
        // rather than literal tags.
        mPageHeaderView.setText(Html.fromHtml(page.getHeaderText()));
        mPageImageView.setImageResource(page.getImageResource());
        mPageTextView.setText(Html.fromHtml(page.getDescriptionText()));
    }
}
