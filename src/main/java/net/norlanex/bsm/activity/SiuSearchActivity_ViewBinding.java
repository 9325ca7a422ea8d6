/*
 * Binds SiuSearchActivity's mResultsView to the RecyclerView with id siu_search_results and clears
 * it again on unbind.
 */
package net.norlanex.bsm.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.areadum.R;

public class SiuSearchActivity_ViewBinding implements Unbinder {
  private SiuSearchActivity target;

  @UiThread
  public SiuSearchActivity_ViewBinding(SiuSearchActivity target) {
    // Without an explicit root view, the lookup starts from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SiuSearchActivity_ViewBinding(SiuSearchActivity target, View source) {
    this.target = target;

    // The view is required: if it is missing or of another type, binding fails instead of leaving
    // the field null.
    target.mResultsView = Utils.findRequiredViewAsType(source, R.id.siu_search_results, "field 'mResultsView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SiuSearchActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mResultsView = null;
  }
}
