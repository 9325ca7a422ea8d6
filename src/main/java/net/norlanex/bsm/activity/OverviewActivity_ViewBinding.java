/*
 * Binds OverviewActivity's views through ButterKnife. The constructor finds the indicator and
 * pager in the given source view, stores them in the activity's fields, and wires the login and
 * map buttons to initSession and launchMap. The one-argument constructor uses the window's decor
 * view as the source. unbind reverses this once, clearing the fields and listeners, and a second
 * call throws.
 */
package net.norlanex.bsm.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cat.bcn.areadum.R;

import com.viewpagerindicator.CirclePageIndicator;

public class OverviewActivity_ViewBinding implements Unbinder {
  private OverviewActivity target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View overviewLoginButton;

  private View overviewMapButton;

  @UiThread
  public OverviewActivity_ViewBinding(OverviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OverviewActivity_ViewBinding(final OverviewActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw an exception naming the field or method when the id is
    // missing or the view has the wrong type, so a layout change shows up here.
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.overview_indicator, "field 'mIndicator'", CirclePageIndicator.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.overview_pager, "field 'mPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.overview_login_button, "method 'initSession'");
    overviewLoginButton = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not start two
    // activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.initSession();
      }
    });
    view = Utils.findRequiredView(source, R.id.overview_map_button, "method 'launchMap'");
    overviewMapButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.launchMap();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OverviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest, so a second unbind fails the null check above.
    this.target = null;

    target.mIndicator = null;
    target.mPager = null;

    overviewLoginButton.setOnClickListener(null);
    overviewLoginButton = null;
    overviewMapButton.setOnClickListener(null);
    overviewMapButton = null;
  }
}
