/*
 * ButterKnife binding for SiuMapControls. The constructor finds each annotated view inside the
 * source view, writes it into the target's field and attaches a debouncing click listener for each
 * @OnClick method; unbind reverses both steps. The pairing is used once: after unbind the instance
 * holds no target, and a second unbind throws. The eight private View fields exist so unbind can
 * remove the listeners the constructor attached.
 */
package net.norlanex.bsm.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cat.bcn.areadum.R;

public class SiuMapControls_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings have already been
   * cleared.
   */
  private SiuMapControls target;

  /**
   * Each of these fields keeps one view that received a click listener, so unbind can detach it.
   * The time text and the time box are separate views, and both are routed to selectTime.
   */
  private View view2131296561;

  private View view2131296365;

  private View view2131296473;

  private View view2131296571;

  private View view2131296584;

  private View view2131296583;

  private View view2131296568;

  private View view2131296582;

  @UiThread
  public SiuMapControls_ViewBinding(SiuMapControls target) {
    // Uses the target itself as the root for lookups, which is how a custom view binds its own
    // children.
    this(target, target);
  }

  @UiThread
  public SiuMapControls_ViewBinding(final SiuMapControls target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted description if the id is missing or the view has
    // another type, so the layout and the annotated fields must stay in step.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.siu_map_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mDestinationView = Utils.findRequiredViewAsType(source, R.id.siu_destination_value, "field 'mDestinationView'", TextView.class);
    // A view that has both a field and a click method is found once, cast for the field and stored
    // for unbind.
    view = Utils.findRequiredView(source, R.id.select_time, "field 'mTimeView' and method 'selectTime'");
    target.mTimeView = Utils.castView(view, R.id.select_time, "field 'mTimeView'", TextView.class);
    view2131296561 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a rapid double
    // tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTime();
      }
    });
    target.mDateView = Utils.findRequiredViewAsType(source, R.id.select_date, "field 'mDateView'", TextView.class);
    target.mPredicitionParametersView = Utils.findRequiredViewAsType(source, R.id.siu_prediction_parameters_container, "field 'mPredicitionParametersView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.confirm_location_button, "field 'mConfirmLocation' and method 'confirmManualLocationSelection'");
    target.mConfirmLocation = Utils.castView(view, R.id.confirm_location_button, "field 'mConfirmLocation'", Button.class);
    view2131296365 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmManualLocationSelection();
      }
    });
    view = Utils.findRequiredView(source, R.id.map_initial_location, "field 'mInitialLocationView' and method 'centerOnLocation'");
    target.mInitialLocationView = Utils.castView(view, R.id.map_initial_location, "field 'mInitialLocationView'", ImageView.class);
    view2131296473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.centerOnLocation();
      }
    });
    target.mSelectLocationMarker = Utils.findRequiredViewAsType(source, R.id.select_point_marker, "field 'mSelectLocationMarker'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.siu_information, "field 'mSiuInformation' and method 'informationClicked'");
    target.mSiuInformation = Utils.castView(view, R.id.siu_information, "field 'mSiuInformation'", ImageView.class);
    view2131296571 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.informationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.siu_view_on_map, "field 'mViewOnMap' and method 'viewOnMap'");
    target.mViewOnMap = Utils.castView(view, R.id.siu_view_on_map, "field 'mViewOnMap'", ImageView.class);
    view2131296584 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnMap();
      }
    });
    // The next three views have click methods but no fields in the target, so only these private
    // fields reference them.
    view = Utils.findRequiredView(source, R.id.siu_time_box, "method 'selectTime'");
    view2131296583 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.siu_destination_box, "method 'onSearchStarted'");
    view2131296568 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchStarted();
      }
    });
    view = Utils.findRequiredView(source, R.id.siu_start_parking, "method 'startParkingClicked'");
    view2131296582 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startParkingClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SiuMapControls target = this.target;
    // A second call fails here, so it cannot act on a target that is no longer bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are cleared, the target's mode and display methods would hit null views,
    // so they must not run after unbind.
    target.mProgressBar = null;
    target.mDestinationView = null;
    target.mTimeView = null;
    target.mDateView = null;
    target.mPredicitionParametersView = null;
    target.mConfirmLocation = null;
    target.mInitialLocationView = null;
    target.mSelectLocationMarker = null;
    target.mSiuInformation = null;
    target.mViewOnMap = null;

    // Removing the listeners means the views no longer call into the former target.
    view2131296561.setOnClickListener(null);
    view2131296561 = null;
    view2131296365.setOnClickListener(null);
    view2131296365 = null;
    view2131296473.setOnClickListener(null);
    view2131296473 = null;
    view2131296571.setOnClickListener(null);
    view2131296571 = null;
    view2131296584.setOnClickListener(null);
    view2131296584 = null;
    view2131296583.setOnClickListener(null);
    view2131296583 = null;
    view2131296568.setOnClickListener(null);
    view2131296568 = null;
    view2131296582.setOnClickListener(null);
    view2131296582 = null;
  }
}
