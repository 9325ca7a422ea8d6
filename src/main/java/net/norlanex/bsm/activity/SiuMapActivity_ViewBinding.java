/*
 * Binds three SiuMapActivity view fields to views found by id and clears them again. With one
 * argument, the lookup starts at the window's decor view; findRequiredView fails if a view is
 * missing or of the wrong type.
 */
package net.norlanex.bsm.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.areadum.R;

import net.norlanex.bsm.ui.custom.SiuMapControls;

public class SiuMapActivity_ViewBinding implements Unbinder {
  private SiuMapActivity target;

  @UiThread
  public SiuMapActivity_ViewBinding(SiuMapActivity target) {
    // Searches the whole window, so setContentView must have run before this is built.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SiuMapActivity_ViewBinding(SiuMapActivity target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.siu_map_container, "field 'mContainer'", ViewGroup.class);
    target.mMapControlsView = Utils.findRequiredViewAsType(source, R.id.siu_map_controls, "field 'mMapControlsView'", SiuMapControls.class);
    target.mFilterView = Utils.findRequiredView(source, R.id.siu_filter_info_view, "field 'mFilterView'");
  }

  /**
   * Clears the fields so the views can be released; a second call throws because target is already
   * null.
   */
  @Override
  @CallSuper
  public void unbind() {
    SiuMapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mMapControlsView = null;
    target.mFilterView = null;
  }
}
