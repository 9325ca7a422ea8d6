package mobi.valterex.sdk.tracking;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.google.android.gms.location.DetectedActivity;

import io.predict.sdk.detection.services.PIOLocationService;
import io.predict.sdk.detection.services.PeriodicCheck;
import parking.logging.TripLog;

/**
 * Base of the states held by DetectionStateMachine. A state ignores activities, fixes and
 * evaluations it does not override; the helpers start the location requests of a trip's start
 * and end points and move on to the confirmed departure.
 */
public abstract class DetectionState {

    public void onActivityEvent(DetectionStateMachine stateMachine, Context context, DetectedActivity activity) {
    }

    public void onLocationUpdate(Context context, PeriodicCheck periodicCheck, Location location, Handler handler, String checkId) {
    }

    /** Called when the location request's timeout ends. */
    public void evaluate(Context context) {
    }

    /** Called on entering and on leaving the state; clears what the state collected. */
    protected void reset() {
    }

    public abstract String getStateName();

    public void onServiceStarted(Context context) {
    }

    /** Starts activity recognition, which drives the state changes. */
    protected void startTracking(Context context) {
        TrackingControl.runLocationCheck(context);
    }

    /**
     * Restarts the location service with a new request type, so it begins with a fresh request and
     * the current tracker.
     */
    protected void resetTracker(Context context, String requestType) {
        PIOLocationService.stop(context);
        PIOLocationService.start(context, requestType);
    }

    /** Logs the transition and switches the running location service to the given request type. */
    protected void logTransition(Context context, String requestType) {
        TripLog.log("LOCATION_REQUEST " + requestType, TripLog.traceEnabled);
        PIOLocationService.start(context, requestType);
    }

    /** The departure is real: state 2, which processes it through ActivityController.onDeparted. */
    protected void confirmVacated(Context context) {
        TripLog.log("VALID_VACATED", TripLog.warnEnabled);
        DetectionStateMachine.getInstance().changeState(context, 2, true);
    }
}
