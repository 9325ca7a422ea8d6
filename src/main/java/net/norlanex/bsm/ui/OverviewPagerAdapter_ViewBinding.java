/*
 * Attaches OverviewPagerAdapter's three view fields to the views with matching ids inside a page,
 * and clears them again on unbind.
 */
package net.norlanex.bsm.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.areadum.R;

public class OverviewPagerAdapter_ViewBinding implements Unbinder {
  private OverviewPagerAdapter target;

  @UiThread
  public OverviewPagerAdapter_ViewBinding(OverviewPagerAdapter target, View source) {
    this.target = target;

    // Each lookup requires the id to exist in source with the stated view type; the quoted field
    // name is used in the error if it does not.
    target.mPageHeaderView = Utils.findRequiredViewAsType(source, R.id.overview_page_header, "field 'mPageHeaderView'", TextView.class);
    target.mPageImageView = Utils.findRequiredViewAsType(source, R.id.overview_page_image, "field 'mPageImageView'", ImageView.class);
    target.mPageTextView = Utils.findRequiredViewAsType(source, R.id.overview_page_text, "field 'mPageTextView'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    OverviewPagerAdapter target = this.target;
    // The first unbind nulls the target reference, so any later call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPageHeaderView = null;
    target.mPageImageView = null;
    target.mPageTextView = null;
  }
}
