/*
 * Wires TicketItemHolder to its layout: the constructor looks up each view by id in the source
 * view and assigns it to the holder's package-visible fields, and unbind nulls those fields again
 * and may run only once.
 */
package net.norlanex.bsm.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.areadum.R;

public class TicketItemHolder_ViewBinding implements Unbinder {
  private TicketItemHolder target;

  @UiThread
  public TicketItemHolder_ViewBinding(TicketItemHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has the wrong type; the quoted
    // field name goes into that error.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.ticketListImage, "field 'mImage'", ImageView.class);
    target.mVehicle = Utils.findRequiredViewAsType(source, R.id.ticketListVehicle, "field 'mVehicle'", TextView.class);
    target.mStartDate = Utils.findRequiredViewAsType(source, R.id.ticketListStartDate, "field 'mStartDate'", TextView.class);
    target.mEllapsedTime = Utils.findRequiredViewAsType(source, R.id.ticketListElapsedTime, "field 'mEllapsedTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketItemHolder target = this.target;
    // Clearing target before the fields makes any second unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mVehicle = null;
    target.mStartDate = null;
    target.mEllapsedTime = null;
  }
}
