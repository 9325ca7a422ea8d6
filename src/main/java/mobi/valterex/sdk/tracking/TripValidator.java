/*
 * Decides whether a finished trip should produce parking callbacks, returning the first failing
 * check as a ValidationResult whose getMessage gives readable text.
 */
package mobi.valterex.sdk.tracking;

import android.content.Context;
import parking.logging.TripLog;

public class TripValidator {

    public static  ValidationResult validateTrip(Context applicationContext, ParkingTracker parkingTracker, ActivityController controller, boolean isVacatedFired){

        // Checks run in order and the first failure wins. A null tracker or controller counts as
        // valid. Next come callback mode (checked only when vacated has not fired) and duration
        // under 5 * 60 * 1000 = 300000. Unless Settings2's trip-validation flag is true, distance
        // under 200 by distanceTo and a success rate above 30 are then checked.
        if(parkingTracker == null || controller == null){
            return ValidationResult.VALID_TRIP;
        }

      // Logged whenever the mode is disallowed, even when isVacatedFired lets the trip continue.
      if(!TrackingUtils.isCallbackModeAllowed(applicationContext)){
            TripLog.log("Vacated\\Parked callbacks will not be triggered because of SDK ModeOfTransport(" + Settings2.getInstance(applicationContext).getString("server_transport_mode_prediction_callback_mode", Settings2.DEFAULT_CALLBACK_MODE) + ") is not allow for predicted ModeOfTransport(" + ParkingTracker.getInstance().getDetectedType().getLabel() + ").",TripLog.warnEnabled);
      }

        if(!isVacatedFired && !TrackingUtils.isCallbackModeAllowed(applicationContext)) {
            return ValidationResult.STMP_PRE_POST_VACATED_MODE;
        }

        if((parkingTracker.getDuration() < 5 * 60 * 1000)){
            return ValidationResult.LESS_TIME_TRAVELLED;
        }

        // When this setting reports true, the distance and usage checks are skipped.
        if(Settings2.getInstance(applicationContext).isTripValidationEnabled()){
            return ValidationResult.VALID_TRIP;
        }

        if(parkingTracker.getStartLocation().distanceTo(parkingTracker.getEndLocation()) < 200){
            return ValidationResult.LESS_DISTANCE_COVERED;
        }

        if(parkingTracker.getSuccessRate() > 30){
            return ValidationResult.DEVICE_USAGE_EXCEEDED;
        }

        return ValidationResult.VALID_TRIP;
    }

    public enum ValidationResult{
        VALID_TRIP,
        STMP_PRE_POST_VACATED_MODE,
        LESS_DISTANCE_COVERED,
        LESS_TIME_TRAVELLED,
        DEVICE_USAGE_EXCEEDED;

        public String getMessage(){

            switch (this){

                case VALID_TRIP:
                    return "Valid trip.";

                case STMP_PRE_POST_VACATED_MODE:
                    // Reads the shared ParkingTracker at call time, not the tracker that was
                    // passed to validateTrip.
                    return "Trip cancelled, predicted transport mode is '" + ParkingTracker.getInstance().getDetectedType().getLabel() +"'";

                case LESS_DISTANCE_COVERED:
                    return "Trip wasn’t far enough (must be more than 1 km)";

                case LESS_TIME_TRAVELLED:
                    return "Trip wasn't long enough (must be more than 5 min)";

                case DEVICE_USAGE_EXCEEDED:
                    return "Trip cancelled, user is suspected to use device during trip";

                default:
                    return this.toString();
            }
        }
    }
}
