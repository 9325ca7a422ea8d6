/*
 * Handles one-off work intents on the IntentService worker thread and dispatches each by its
 * action. The actions cover geofence breaches, activity recognition results, parking and
 * suspected-parking confirmation, an orientation sample, a repeating stamina check, restarting the
 * trip recorder, app recreation reports and stationary confirmation. Most branches read or update
 * ParkingTracker and pass outcomes to ActivityController or DetectionStateMachine. Parking
 * confirmation validates the trip, stores a valid end location in LocationStore, stops
 * PIOLocationService and resets the tracker. Exceptions from any handler are caught and logged in
 * onHandleIntent.
 */
package io.predict.sdk.detection.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

import mobi.valterex.sdk.tracking.Settings2;
import mobi.valterex.sdk.tracking.AlarmScheduler;
import mobi.valterex.sdk.tracking.ActivityController;
import mobi.valterex.sdk.tracking.LocationStore;
import mobi.valterex.sdk.tracking.DebugLog;
import mobi.valterex.sdk.tracking.LocationSample;
import mobi.valterex.sdk.tracking.TransportDetector;
import mobi.valterex.sdk.tracking.ParkingTracker;
import mobi.valterex.sdk.tracking.TrackingUtils;
import mobi.valterex.sdk.tracking.DetectionStateMachine;
import mobi.valterex.sdk.tracking.EventDispatcher;
import mobi.valterex.sdk.tracking.TrackingControl;
import mobi.valterex.sdk.tracking.ServiceController;
import mobi.valterex.sdk.tracking.TripValidator;
import parking.logging.TripLog;
import parking.recording.TripRecorder;

public class PIOUtilService extends IntentService {
    /**
     * Refreshed at the start of each onHandleIntent. The handlers that use this field rely on that
     * assignment, and so does the orientation listener, which uses it after onHandleIntent has
     * returned.
     */
    private ParkingTracker tripState;
    private Context appContext;
    private Settings2 settings;
    /**
     * Kept in a field so the orientation listener can unregister itself when it receives its
     * sample.
     */
    private SensorManager sensorManager;

    public PIOUtilService(){
        // The name passed to IntentService names its worker thread.
        super("CORVANESDK_SERVICE");
    }

    /**
     * Runs the check now and schedules the next one 300000 ms (5 minutes) later through
     * AlarmScheduler. handleParkingConfirmed cancels this repeating chain.
     */
    private void scheduleStaminaCheck() {
        TrackingControl.onSonyStaminaCheck(getApplicationContext());
        AlarmScheduler.scheduleStaminaCheck(appContext, 300000L);

    }
    /**
     * A geofence event with an error does nothing. For a valid event, detection restarts and the
     * first triggering geofence's request id is logged, but only while the tracker is not vacated.
     */
    private void handleGeofence(Intent geofenceIntent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(geofenceIntent);
        if (geofencingEvent.hasError()) {
            geofencingEvent.getErrorCode();
        } else {
            ParkingTracker tripState = ParkingTracker.getInstance();
            StringBuilder geoMsg = new StringBuilder();
            geoMsg.append("Geofences Breached: " + "Battery level is " + TrackingUtils.getBatteryLevel(getApplicationContext()));
            int geofenceTransition = geofencingEvent.getGeofenceTransition();
            geoMsg.append(describeGeofenceTransition(geofenceTransition));
            if (!tripState.isVacated()) {
                tripState.restartDetection();
                List<Geofence> triggeredGeofences = geofencingEvent.getTriggeringGeofences();
                geoMsg.append(triggeredGeofences.get(0).getRequestId() + ",");
            } else {
                geoMsg.append("Geofences Breached: N/A");
            }
            DebugLog.logMessage(geoMsg.toString());

            // Tracking state is reset after every valid geofence event, whether or not the tracker
            // was vacated.
            TrackingControl.resetState(getApplicationContext());
        }
    }
    /**
     * Runs the same trip validation as handleParkingConfirmed but only sends the suspected-parking
     * notification. It stores no location, stops no service and does not reset the tracker.
     */
    private void confirmSuspectedParking() {
        DebugLog.logMessage("Suspected Parking Confirmation " + tripState.toString());
        //Validate the trip
        ActivityController controller = ActivityController.getInstance();
        boolean hasPerm = TrackingControl.hasRequiredPermissions(appContext);
        TripValidator.ValidationResult result  = TripValidator.validateTrip(appContext, ParkingTracker.getInstance(), controller, hasPerm);
        if(result == TripValidator.ValidationResult.VALID_TRIP){
            ActivityController.getInstance().onVehicleParkedSuspected(appContext);
        }

    }

    /**
     * Takes one orientation reading. The sampling period of 10000 is in microseconds. values[1] is
     * the pitch in degrees. Example: pitch -45 increments both the total and success counts; pitch
     * -10 or -85 increments only the total. A pitch of exactly 0 is skipped and the listener keeps
     * waiting.
     */
    private void checkDeviceUsage() {
        sensorManager = (SensorManager) getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        SensorEventListener listener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                float[] values = sensorEvent.values;
                int orientation = sensorEvent.sensor.getType();
                if (orientation == Sensor.TYPE_ORIENTATION) {
                    float pitch = values[1];
                    if (pitch != 0) {
                        tripState.incrementTotalCount();
                        if (pitch < -20.0f && pitch > -80.0f) {
                            tripState.incrementSuccessCount();
                        }
                        // Unregistering inside the callback limits each usage check to a single
                        // counted reading.
                        sensorManager.unregisterListener(this);
                    }

                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {
            }
        };
        sensorManager.registerListener(listener, sensor, 10000);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        ServiceController.getInstance(appContext);
        settings = Settings2.getInstance(appContext);
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A null intent or a null action is ignored. An action that matches no branch below
            // also does nothing.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            tripState = ParkingTracker.getInstance();
            String action = intent.getAction();
            DebugLog.logMessage("starting Corvane Service " + action);
            if (action.equals("mobi.valterex.sdk.ACTION_GEOFENCE")) {
                handleGeofence(intent);
            } else if (action.equals("mobi.valterex.sdk.ACTION_ACTIVITY_RECOGNITION")) {
                handleActivityRecognition(intent);
            } else if (action.equals("mobi.valterex.sdk.ACTION_PARKING_SUSPECTED_CONFIRMED")) {
                confirmSuspectedParking();
            } else if (action.equals("mobi.valterex.sdk.ACTION_PARKING_CONFIRMED")) {
                handleParkingConfirmed();
            } else if (action.equals("mobi.valterex.sdk.ACTION_USER_DEVICE_USAGE_CHECK")) {
                checkDeviceUsage();
            } else if ("mobi.valterex.sdk.SONY_STAMINA_CHECK".equals(action)) {
                scheduleStaminaCheck();
            } else if("mobi.valterex.sdk.ACTION_TRIP_RECORDER_PAUSE".equals(action)){
                pauseTripRecorder();
            }else if("mobi.valterex.sdk.ACTION_APP_RECREATED_EVENT".equals(action)){
                handleAppRecreated(intent);
            }else if ("mobi.valterex.sdk.ACTION_STATIONARY_CONFIRMED".equals(action)){
                handleStationaryConfirmed();
            }
        }catch (Exception ex){
            ex.printStackTrace();
            DebugLog.logException(ex);
        }
    }

    private void handleStationaryConfirmed() {
        int activityCode = ParkingTracker.getInstance().getLastDetectedActivity();
        DebugLog.logMessage("stationaryConfirmed activityCode=" + activityCode);
        // The controller receives true only when the last detected activity code equals
        // DetectedActivity.STILL.
        ActivityController.getInstance().onBeingStationary(appContext,activityCode == DetectedActivity.STILL);
    }

    /**
     * Starts recording only when all three hold: the tracker is vacated, the recorder is not
     * already recording and the trip recording setting is on.
     */
    private void pauseTripRecorder(){
        if(tripState.isVacated() && !TripRecorder.getInstance().isRecording()
                && settings.isTripRecordingStatus()){
            TripRecorder.getInstance().startRecording(getApplicationContext());
        }

    }

    private DetectedActivity getDetectedActivity(Intent intent){
        ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
        DebugLog.logActivity(result,this);
        // TransportDetector receives the full result before any fallback is applied.
        TransportDetector.getInstance().onActivityResult(result);
        DetectedActivity activity = result.getMostProbableActivity();
        DetectedActivity mostProbableActivity = new DetectedActivity(activity.getType(), activity.getConfidence());

        // a low-confidence unknown result falls back to the second most probable activity
        if (activity.getType() == DetectedActivity.UNKNOWN && activity.getConfidence() < 40) {
            mostProbableActivity = result.getProbableActivities().get(1);
        }
        return mostProbableActivity;
    }
    private void handleActivityRecognition(Intent intent) {
        // The active time stamp is updated even when the intent carries no recognition result.
        ParkingTracker.setAppActiveTimeStamp(this,System.currentTimeMillis());
        if (ActivityRecognitionResult.hasResult(intent)) {

            DetectedActivity mostProbableActivity = getDetectedActivity(intent);

            // confirmActivity returns -1 while no activity is confirmed, and then nothing reaches
            // the state machine. A confirmed type is sent with the average confidence rather than
            // the confidence of this single reading.
            int type = tripState.confirmActivity(this, mostProbableActivity);
            int avgConfidence = tripState.computeAverageConfidence(this);
            if (type != -1) {
                DetectedActivity detectedActivity = new DetectedActivity(type, avgConfidence);
                DetectionStateMachine.getInstance().handleActivity(getApplicationContext(), detectedActivity);

            }
        }
    }

    private void handleAppRecreated(Intent intent){
        // A missing seconds extra becomes 0 and a missing timestamp becomes null, and both are
        // forwarded unchanged.
        long secondsSinceLastActive = intent.getLongExtra("seconds_since_last_active",0);
        String lastActiveTimeStamp = intent.getStringExtra("last_seen_activity");
        DebugLog.logMessage("Args are seconds_since_last_active - " + secondsSinceLastActive +
                " , last_seen_activity-" + lastActiveTimeStamp);
        EventDispatcher.getInstance(this).reportLastActive(secondsSinceLastActive,
                lastActiveTimeStamp);
    }
    private void handleParkingConfirmed() {
        DebugLog.logMessage("Parking Confirmation " + tripState.toString());
        if(TripLog.debugEnabled){
            // The detail log has its own try block, so a missing start or end location cannot
            // abort the confirmation steps that follow.
            try{
                String log1 = "****LOG_TRIP_RESULT_DETAILS****," +
                        tripState.getStartLocation().getLatitude()+","+
                        tripState.getStartLocation().getLongitude()+","+
                        tripState.getStartLocation().getAccuracy()+","+
                        tripState.getEndLocation().getLatitude()+","+
                        tripState.getEndLocation().getLongitude()+","+
                        tripState.getEndLocation().getAccuracy();
                TripLog.log(log1, TripLog.debugEnabled);
                DebugLog.logMessage(log1);
            }catch(Exception ex){ex.printStackTrace();}

        }
        DebugLog.logMessage("Battery level is " + TrackingUtils.getBatteryLevel(appContext));
        // Cancels the repeating stamina check that scheduleStaminaCheck sets up.
        AlarmScheduler.cancelSonyStaminaCheck(appContext);
        //Validate the trip
        ActivityController controller = ActivityController.getInstance();
        boolean hasPerm = TrackingControl.hasRequiredPermissions(appContext);
        TripValidator.ValidationResult result  = TripValidator.validateTrip(appContext, ParkingTracker.getInstance(), controller, hasPerm);
        DebugLog.logMessage("---> Trip Result = " + result.name());

        // A valid trip reports parking and stores the end location. Any other result is reported
        // as a cancelled departure, but only while the controller is active.
        if(result == TripValidator.ValidationResult.VALID_TRIP){
            ActivityController.getInstance().onVehicleParked(appContext);
            // add the end location to the location store
            Location endLocation = tripState.getEndLocation();
            // Latitude, longitude, fix time and accuracy are copied from the end location into the
            // stored sample.
            LocationSample currentLocation =  new LocationSample(endLocation.getLatitude(),
                    endLocation.getLongitude(), endLocation.getTime(), endLocation.getAccuracy());
            LocationStore.getInstance(appContext).addParking(currentLocation);
        }else if(ActivityController.getInstance().isActive()){
            TripLog.log("Cancellation reason: "+result.getMessage(),TripLog.debugEnabled);
            controller.onDepartureCancelled(this, result);
        }
        // These two steps run for every validation result. They come after validation and the
        // location store, because both of those read the tracker's current state.
        PIOLocationService.stop(appContext);
        tripState.resetTracker(appContext,"Vehicle Parked");
    }

    /**
     * Any transition other than enter or exit, such as a dwell, gives "Unknown,". The trailing
     * comma separates the text from the request id appended after it.
     */
    private String describeGeofenceTransition(int geofenceTransition) {
        switch (geofenceTransition) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return "Entered,";
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return "Exit,";
            default:
                return "Unknown,";
        }
    }

}
