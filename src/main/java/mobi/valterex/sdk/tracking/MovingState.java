package mobi.valterex.sdk.tracking;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.google.android.gms.location.DetectedActivity;

import io.predict.sdk.detection.services.PeriodicCheck;
import parking.logging.TripLog;

/**
 * Tentative arrival: the parking alarms are set and ENDING_POINT fixes come in. The most accurate
 * fix becomes the end location; driving or cycling again before confirmation cancels the alarms and
 * returns to the confirmed departure.
 */
public class MovingState extends DetectionState {

    @Override
    public void onActivityEvent(DetectionStateMachine stateMachine, Context context, DetectedActivity activity) {
        int type = activity.getType();
        if (type == DetectedActivity.IN_VEHICLE || type == DetectedActivity.ON_BICYCLE) {
            TripLog.log("TENTATIVE_PARKED_CANCELLED_USER_MOVING.", TripLog.traceEnabled);
            AlarmScheduler.cancelParking(context);
            ParkingTracker.getInstance().setParkingConfirmed(false);
            stateMachine.changeState(context, 2, false);
        }
    }

    @Override
    public void onLocationUpdate(Context context, PeriodicCheck periodicCheck, Location location, Handler handler, String checkId) {
        try {
            ParkingTracker t = ParkingTracker.getInstance();
            // As for the start location: an accuracy of zero or less counts as unset.
            if (t.getEndLocation().getAccuracy() <= 0 || location.getAccuracy() < t.getEndLocation().getAccuracy()) {
                t.setEndLocation(location);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    @Override
    public String getStateName() {
        return "MOVING";
    }
}
