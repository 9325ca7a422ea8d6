/*
 * Wraps the tracking lifecycle behind a context-keyed singleton: activate starts tracking through
 * TrackingControl with the remembered search flag, deactivate stops it, and setSearching forwards the flag
 * only while enabled. getStatus derives a DetectionStatus from whether the main service is running
 * and, if not, from device checks. The context and listeners are static, so every caller shares
 * them and later calls replace them.
 */
package mobi.valterex.sdk.tracking;

import android.app.Application;
import android.content.Context;
import android.support.annotation.RequiresPermission;

import io.predict.sdk.detection.services.PIOMainService;

public class ServiceController
{
    private static ServiceController instance;
    private static Context context;
    private static DetectionListener listener;
    private static ActivationListener activationListener;
    private boolean enabled;
    private boolean searching;

    public static String[] getRequiredPermissions() {
        return new String[] { "android.permission.ACCESS_FINE_LOCATION" };
    }

    public DetectionListener getListener() {
        return listener;
    }

    public interface ActivationListener {

        void onActivated();

        /**
         * Notifies that activation failed
         *
         * @param errorCode The error code
         */
        void onActivationFailed(final int errorCode);
    }


    public DetectionStatus getStatus() {
        // A running service wins over every other check; otherwise the checks run only when
        // enabled, in order, so location off is reported before airplane mode, and airplane mode
        // before missing permission.
        if (TrackingUtils.isServiceRunning(context, PIOMainService.class)) {
            return  DetectionStatus.ACTIVE;
        } else {
            if (enabled) {
                if (!TrackingUtils.isLocationEnabled(context)){
                    return  DetectionStatus.LOCATION_DISABLED;
                } else if (TrackingUtils.isAirplaneModeEnabled(context)) {
                    return  DetectionStatus.AIRPLANE_MODE_ENABLED;
                } else if (!TrackingUtils.hasLocationPermission(context)) {
                    return DetectionStatus.INSUFFICIENT_PERMISSION;
                }
            }
            return  DetectionStatus.IN_ACTIVE;
        }
    }

    public static ServiceController getInstance(Context context) {
        // A null context yields null rather than an instance; each non-null call replaces the
        // shared static context.
        if (context == null) {
            return null;
        }
        ServiceController.context = context;
        if (instance == null) {
            // The constructor reads the static context, so it must be assigned before this line.
            instance = new ServiceController();
        }
        return instance;
    }

    private ServiceController()
    {
        // Enabled and searching are captured only once, when the instance is first built.
        enabled = TrackingControl.isActivated(context);
        searching = Settings2.getInstance(context).isSearch();
    }
    public void deactivate()
    {
        enabled = false;
        TrackingControl.stopTracking(context);
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
        // While disabled, the flag is only remembered and passed to TrackingControl on the next activate.
        if (this.enabled) {
            TrackingControl.setTrackingFlag(context, searching);
        }
    }

    @RequiresPermission(allOf = {"android.permission.ACCESS_FINE_LOCATION"})
    public void activate(ActivationListener listener) throws Exception
    {
        ServiceController.activationListener = listener;
        TrackingControl.startTracking(context, searching);
        // Set after startTracking returns, so if it throws, enabled stays unchanged while the
        // listener is already stored.
        enabled = true;
    }

    public void setListener(DetectionListener listener) {
        ServiceController.listener = listener;
    }

    public ActivationListener getActivationListener() {
        return activationListener;
    }
    public void updateApplication(Application application)
    {
        if (enabled) TrackingControl.onAppCreated(application);
    }

    /**
     * Re-reads the stored activation flag, which the constructor captured only once, after a
     * resume that did not succeed.
     */
    public void recheck()
    {
        enabled = TrackingControl.isActivated(context);
    }
}
