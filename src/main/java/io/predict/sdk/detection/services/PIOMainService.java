/*
 * A sticky service that, while auto detection is on, listens for cell location changes. A change
 * away from the stored cell marks the parking tracker vacated and resets tracking state, and each
 * callback requests another cell update 10 s later. The service also handles local broadcasts that
 * start or stop a sensor session recording. When a session completes, it sends the model details
 * through EventDispatcher and stores the car, non-car or undetermined verdict on ParkingTracker.
 * With device usage enabled, a battery check chain may start the trip recorder once a minute.
 * onDestroy undoes each registration and clears both handlers.
 */
package io.predict.sdk.detection.services;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import mobi.valterex.sdk.tracking.Settings2;
import mobi.valterex.sdk.tracking.ActivityController;
import mobi.valterex.sdk.tracking.SensorSessionRecorder;
import mobi.valterex.sdk.tracking.DebugLog;
import mobi.valterex.sdk.tracking.TransportDetector;
import mobi.valterex.sdk.tracking.ParkingTracker;
import mobi.valterex.sdk.tracking.VehicleType2;
import mobi.valterex.sdk.tracking.TrackingUtils;
import mobi.valterex.sdk.tracking.AirplaneDetector;
import mobi.valterex.sdk.tracking.EventDispatcher;
import mobi.valterex.sdk.tracking.EventType;
import mobi.valterex.sdk.tracking.TrackingControl;
import parking.logging.TripLog;
import parking.recording.TripRecorder;

import io.predict.sdk.detection.receivers.PhoneUsageReceiver;
import io.predict.sdk.detection.receivers.ScreenStateReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class PIOMainService extends Service implements SensorSessionRecorder.SessionCallback {

    /**
     * Created in onCreate only if device usage is enabled at that time. Turning the setting on
     * later has no effect until a new service instance is created.
     */
    private PhoneUsageReceiver receiver;
    /**
     * Assigned only when coarse location permission is granted, which is why onDestroy checks it
     * for null.
     */
    private TelephonyManager telephonyManager;
    /**
     * Created when the service object is constructed, on the main thread. It holds the pending 10
     * s cell re-poll runnables.
     */
    private Handler locationHandler = new Handler();
    private Context appContext;
    /**
     * Replaced on every start broadcast, so a stop broadcast reaches only the most recent
     * recorder.
     */
    private SensorSessionRecorder stmpRecorder;
    /**
     * Each onStartCommand with device usage enabled replaces it, after its pending checks are
     * cancelled. onDestroy sets it to null.
     */
    private Handler batteryHandler;

    private final PhoneStateListener cellListener = new PhoneStateListener() {

        @Override
        public void onCellLocationChanged(final CellLocation location) {
            super.onCellLocationChanged(location);
            final Settings2 settings = Settings2.getInstance(getApplicationContext());
            // Once auto detection is off, the listener unregisters itself and posts no further
            // poll. Cell listening only resumes through a new onStartCommand.
            if (!settings.isAutoDetection()) {
                telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                return;
            }
            if (location == null) {
                return;
            }
            // Cells are compared by the text of toString(), so two objects are the same cell only
            // when their string forms match exactly.
            String loc = location.toString();
            ParkingTracker tripState = ParkingTracker.getInstance();
            // Example: stored cell "A", new cell "B" and a tracker that is not vacated, so the
            // tracker is marked vacated and state is reset. On the very first callback the stored
            // value is null, so the cell is only recorded. The same cell, or a tracker already
            // vacated, also just updates the stored value.
            if(!tripState.isVacated() && tripState.getLastActivity() != null && !tripState.getLastActivity().equals(loc)){
                DebugLog.logMessage("Battery level is " + TrackingUtils.getBatteryLevel(getApplicationContext()));
                tripState.markVacated();
                TrackingControl.resetState(getApplicationContext());
                DebugLog.logMessage("CELL_CHANGED");
            }
            tripState.setLastActivity(loc);
            // Errors from the airplane detector are swallowed, so they cannot skip the re-poll
            // scheduling below.
            try {
                if (settings.isAirplaneTravelDetectionEnabled()) {
                    AirplaneDetector.getInstance(appContext).onCellLocationChanged(location);
                }
            } catch(Exception ex){}
            // Each callback posts one update request 10 s later. The next cell report triggers
            // this method again, so the chain continues only while auto detection stays on.
            locationHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!Settings2.getInstance(getApplicationContext()).isAutoDetection()) {
                        return;
                    }
                    CellLocation.requestLocationUpdate();
                }
            }, 10000);
        }
    };
    @Override
    public void onCreate() {
        super.onCreate();
        this.appContext = this;
        try {
            try {
                // The receiver is unregistered before registering, so it is registered exactly
                // once for the two actions below.
                LocalBroadcastManager.getInstance(this).unregisterReceiver(stmpReceiver);
            } catch(Exception ex){ex.printStackTrace();}
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("mobi.valterex.sdk.LBA_START_STMP");
            intentFilter.addAction("mobi.valterex.sdk.LBA_STOP_STMP");
            LocalBroadcastManager.getInstance(this).registerReceiver(stmpReceiver, intentFilter);
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Settings2 settings = Settings2.getInstance(this);
            if(settings.isDeviceUsage()){
                this.receiver = ActivityController.getInstance().getReceiverFactory().createReceiver(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
            DebugLog.logMessage("++ ValterexCellManager.onCreate()");

    }

    /**
     * Each cleanup step has its own try block, so a failure in one step does not skip the steps
     * after it.
     */
    @Override
    public void onDestroy() {
        DebugLog.logMessage("ValterexCellManager Destroyed ");
        try {
            if (this.telephonyManager != null) {
                this.telephonyManager.listen(this.cellListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(this.receiver != null) {
                this.unregisterReceiver(this.receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.stmpReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(this.stmpReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Unregisters on any Sony device, since the stamina setting may have changed after
            // register() was called in onStartCommand.
            if(TrackingUtils.isSonyDevice()) {
                ScreenStateReceiver.unregister(getApplicationContext());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (batteryHandler != null) {
                // Setting the handler to null after removing its callbacks means no battery check
                // is left pending once the service is destroyed.
                batteryHandler.removeCallbacksAndMessages(null);
                batteryHandler = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (locationHandler != null) {
                locationHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        DebugLog.logMessage("-- ValterexCellManager.onLowMemory");
    }

    /**
     * With auto detection off, nothing is registered, but START_STICKY still asks the system to
     * recreate the service if it is killed. The system then calls this again with a null intent,
     * which is never read here.
     */
    @Override
    public int onStartCommand(Intent intent, int i, int j) {
        Settings2 settings2 = Settings2.getInstance(getApplicationContext());
        if(settings2.isAutoDetection()) {
            // This checks the coarse location permission. Cell
            // listening is skipped without it.
            int coarseLocationPerm = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION);

            // Without the permission, telephonyManager stays null and no cell listener is
            // registered, although the other steps below still run.
            if (coarseLocationPerm == PackageManager.PERMISSION_GRANTED) {
                this.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                this.telephonyManager.listen(this.cellListener, PhoneStateListener.LISTEN_CELL_LOCATION);
            }
            if(TrackingUtils.isSonyDevice() && settings2.isSonyStaminaEnabled()) {
                DebugLog.logMessage("Is Sony device " + TrackingUtils.isSonyDevice());
                ScreenStateReceiver.register(getApplicationContext());
            }
            if(Settings2.getInstance(this).isDeviceUsage()){
                // Every start command makes a new handler and a new 10 s check chain. The chain
                // of a handler made earlier is cancelled first.
                if (batteryHandler != null) {
                    batteryHandler.removeCallbacksAndMessages(null);
                }
                batteryHandler = new Handler();
                // The first battery check runs after 10 s. Each check then posts the next one 60 s
                // later.
                batteryHandler.postDelayed(createBatteryCheck(), 10000);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onTrimMemory(int level) {
        // Only the running-critical level is handled: it records the current time as the
        // app-active time stamp. Every other level is ignored.
        if(level == TRIM_MEMORY_RUNNING_CRITICAL){
            DebugLog.logMessage("TRIM_MEMORY_RUNNING_CRITICAL");
            ParkingTracker.setAppActiveTimeStamp(this,System.currentTimeMillis());
        }
    }

    @Override
    public IBinder onBind(Intent paramIntent) {
        return null;
    }

    public static void stop(Context ctx) throws NullPointerException
    {
        Intent service = new Intent(ctx, PIOMainService.class);
        ctx.stopService(service);
    }

    /**
     * Returns false for a null context without starting anything. A true result means only that
     * startService was called.
     */
    public static boolean start(Context ctx)
    {
        if(ctx == null)
            return false;
        Intent service = new Intent(ctx, PIOMainService.class);
        ctx.startService(service);
        return  true;
    }

    /**
     * Each run builds a fresh Runnable for the next check and posts it 60 s later, recreating the
     * handler if it is null. Example: battery pause is enabled, the recorder is idle and the
     * battery is not low, so recording starts. If the battery is low, the recorder stays idle and
     * the check repeats a minute later. The chain ends only when the handler's callbacks are
     * removed.
     */
    private Runnable createBatteryCheck() {
        return new Runnable() {
            @Override
            public void run() {
                TripRecorder tripRecorder = TripRecorder.getInstance();
                if (ActivityController.getInstance().getReceiverFactory().isBatteryPauseEnabled() &&
                        !tripRecorder.isRecording()) {
                    if (!TrackingUtils.isBatteryLow(getApplicationContext())) {
                        DebugLog.logMessage("BatterTrip, Trip Recorder Paused due to low battery level.");
                        tripRecorder.startRecording(getApplicationContext());
                    }
                }
                if (batteryHandler == null) {
                    batteryHandler = new Handler();
                }
                batteryHandler.postDelayed(createBatteryCheck(), 60000);
            }
        };
    }

    private BroadcastReceiver stmpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored. Any exception, including a failed cast of the event extra,
            // is printed so the receiver does not fail.
            if (intent == null) {
                return ;
            }
            try {
                final String action = intent.getAction();
                DebugLog.logMessage("STMPService, " + action);
                if ("mobi.valterex.sdk.LBA_START_STMP".equals(action)) {
                    final EventType event = (EventType)
                            intent.getSerializableExtra("mobi.valterex.sdk.LBA_START_STMP_EXTRA_EVENT");
                    // Each start broadcast creates a new recorder. This service is passed as the
                    // callback, so a finished session arrives in onSessionComplete.
                    stmpRecorder = new SensorSessionRecorder(appContext.getApplicationContext());
                    stmpRecorder.start(event, PIOMainService.this,0,1);
                }
                else if ("mobi.valterex.sdk.LBA_STOP_STMP".equals(action)) {
                    // The transport detector is stopped even when no recorder has been created
                    // yet.
                    TransportDetector.getInstance().stop();
                    if (stmpRecorder != null) {
                        stmpRecorder.stop();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    @Override
    public void onSessionComplete(EventType event, JSONObject modelDetails) {
        try{
        DebugLog.logMessage("Sensors RecordingDone");

        EventDispatcher.ResponseListener listener = new EventDispatcher.ResponseListener() {

            @Override
            public void onSuccess(JSONObject json) {
                ParkingTracker tripState = ParkingTracker.getInstance();
                Settings2  settings = Settings2.getInstance(getApplicationContext());
                DebugLog.logMessage("Listener.onResponseSuccess, Response:" + json);
                try {
                    // The expected nesting is transport_mode_prediction_response, then prediction,
                    // then the integer car. A value of 1 gives CAR and any other integer gives
                    // NON_CAR. A missing key or a value that is not an integer gives UNDETERMINED
                    // through the catch block.
                    JSONObject transportPredictionResponse = json.getJSONObject("transport_mode_prediction_response");
                    JSONObject prediction = transportPredictionResponse.getJSONObject("prediction");
                    int car = prediction.getInt("car");
                    if(car == 1){
                        tripState.setDetectedType(VehicleType2.CAR);
                    } else {
                        tripState.setDetectedType(VehicleType2.NON_CAR);
                    }
                } catch (JSONException e) {
                    tripState.setDetectedType(VehicleType2.UNDETERMINED);
                    e.printStackTrace();
                }
                // The alarm is set for every verdict except CAR, including UNDETERMINED. While it
                // is set, PIOLocationService.onLocationChanged returns before road-type switching
                // and the parking search.
                tripState.setAlarmSet(!tripState.getDetectedType().equals(VehicleType2.CAR));
                // The label is copied to the current event only when the required permissions are
                // held. onTransportationDetected is called in both cases.
                if(TrackingControl.hasRequiredPermissions(appContext)){
                    ActivityController.getInstance().getEvent().label = tripState.getDetectedType().getLabel();
                }
                ActivityController.getInstance().onTransportationDetected(appContext);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // On failure the alarm is left unchanged and onTransportationDetected is not called.
                ParkingTracker.getInstance().setDetectedType(VehicleType2.UNDETERMINED);
                TripLog.log("STMP Call Failure ",TripLog.warnEnabled);
                DebugLog.logMessage("STMP Response Failure, ErrorCode:" + errorCode + ", Details:"+ errorMessage);
                DebugLog.logMessage("STMP Response Failure, ErrorCode:" + errorCode + ", Details:" + errorMessage);
            }
        };
            // Any exception from building the listener or sending the request is printed here. It
            // is not passed to the recorder that called this method.
            TripLog.log("Sending STMP Server Call...",TripLog.warnEnabled);
            EventDispatcher.getInstance(this).send(modelDetails, listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
