/*
 * Static entry points that switch parking tracking on, off and back on by setting Settings2 flags,
 * starting or stopping the detection services, and scheduling or cancelling alarms through
 * AlarmScheduler. startTracking checks Play Services and permissions, stores the detection flags,
 * then either starts the main service or asks PIOComService for a license check. pauseTracking,
 * resetTracker and stopTracking tear down alarms and services to differing depths. resumeTracking
 * restarts services only for an activated app in the foreground on a non-idle device.
 * Transport-mode prediction is started and stopped by broadcasts.
 */
package mobi.valterex.sdk.tracking;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.predict.sdk.detection.services.PIOComService;
import io.predict.sdk.detection.services.PIOLocationService;
import io.predict.sdk.detection.services.PIOMainService;
import io.predict.sdk.detection.services.PIOUtilService;
import parking.logging.TripLog;
import parking.recording.TripRecorder;

public class TrackingControl {

    /**
     * Throws an Exception naming Play Services or the first missing permission before any setting
     * changes. setAutoDetection(true) runs even when the API key is invalid.
     */
    public static void startTracking(Context context, boolean installFlag) throws Exception {
        if (!isPlayServicesAvailable(context)) {
            throw new Exception("Google Play Services Error");
        }
        for (String permission : ServiceController.getRequiredPermissions()) {
            if (!TrackingUtils.hasPermission(context, permission)) {
                throw new Exception(permission + " is not granted by user. It must be granted to start tracker.");
            }
        }

        Settings2 settings = Settings2.getInstance(context);
        settings.setAutoDetection(true);
        settings.setSearch(installFlag);

        // With a valid key, the main service starts only when the app is in the foreground and the
        // device is not idle. The activation listener is notified either way, and its exceptions
        // are swallowed.
        if (settings.isValidApiKey()) {
            if (TrackingUtils.isAppInForeground(context) && !TrackingUtils.isDeviceIdle(context)) {
                PIOMainService.start(context);
                runLocationCheck(context);
            }
            try {
                ServiceController.getInstance(context).getActivationListener().onActivated();
            } catch (Exception e) {
                // Do Nothing.
            }
        } else {
            // Without a valid key, the license check is delegated to PIOComService, started on the
            // application context.
            Intent intent = new Intent(context, PIOComService.class);
            intent.setAction("mobi.valterex.sdk.ACTION_LICENSE_CHECK.");
            context.getApplicationContext().startService(intent);
        }

        // Scheduled on both branches. startTracking passes the same value for both arguments,
        // whereas resumeTracking passes 2 * 60 * 1000 as the first.
        AlarmScheduler.scheduleLicenseCheck(context, 43200000L, 43200000L);
    }

    /**
     * Alarms are cancelled before the services stop. The stamina check is scheduled only on supported
     * SDKs.
     */
    public static void pauseTracking(Context context) {
        stopActivityRecognition(context, "Paused");
        AlarmScheduler.cancelParking(context);
        AlarmScheduler.cancelUsageCheck(context);
        PIOLocationService.stop(context);
        PIOMainService.stop(context);

        if (TrackingUtils.isSdkSupported()) {
            AlarmScheduler.scheduleStaminaCheck(context, 300000L);

        }
        TripRecorder.getInstance().startRecording(context);
        ParkingTracker.getInstance().resetTracker(context, "Paused");
    }

    /**
     * Returns true only when the app is in the foreground, the device is not idle and
     * auto-detection is on. Only that path restarts services, reschedules the license check and
     * sets the tracker's alarm time to 0. In the background or when idle, the tracker is reset.
     * Every path that returns false then re-arms a pending stamina alarm if a stored value above 0
     * exists.
     */
    public static boolean resumeTracking(Context context) {

        boolean isInForeground = TrackingUtils.isAppInForeground(context);
        boolean isDeviceIdle = TrackingUtils.isDeviceIdle(context);
        if (!isInForeground || isDeviceIdle) {
            ParkingTracker.getInstance().resetTracker(context, "Un-Successful Resume");
        } else {

            DebugLog.logMessage("<<<>>> Resume <<<>>> ");
            if (isActivated(context)) {
                // If the app is activated but has no valid key, the license check is still
                // rescheduled and true is returned, while the services stay stopped.
                if (Settings2.getInstance(context).isValidApiKey()) {
                    PIOMainService.start(context);
                    runLocationCheck(context);
                }

                AlarmScheduler.scheduleLicenseCheck(context, 2 * 60 * 1000, 43200000L);
                ParkingTracker.getInstance().setAlarmTime(0);

                return true;
            }
        }

        try {
            long alarmTime = Settings2.getInstance(context).getPendingAlarm();
            if (alarmTime > 0) {
                TrackingUtils.scheduleStaminaCheckAt(context, alarmTime);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static void runLocationCheck(Context context) {
        new ActivityRecognitionTask(context, true).execute();
    }

    public static boolean isActivated(Context context) {
        return Settings2.getInstance(context).isAutoDetection();
    }

    /**
     * Ready means both auto-detection and a valid API key; isActivated checks only auto-detection.
     */
    public static boolean isReadyToTrack(Context context) {

        Settings2 settings = Settings2.getInstance(context);
        return settings.isAutoDetection() && settings.isValidApiKey();
    }

    public static boolean isTripRecordingEnabled(Context context) {

        Settings2 settings = Settings2.getInstance(context);
        return settings.isTripRecordingStatus() && settings.isServerTripRecording();
    }

    /**
     * Prediction counts as active only while both trip-recording settings are on, the activity
     * controller is active and no trip is being recorded.
     */
    public static boolean isPredictionActive(Context context) {
        return isTripRecordingEnabled(context) && ActivityController.getInstance().isActive() && !TripRecorder.getInstance().isRecording();
    }

    public static boolean isServiceRunning(Context context) {
        return TrackingUtils.isServiceRunning(context, PIOMainService.class);
    }

    /**
     * After a cell change or geofence exit has marked the tracker vacated: pending arrival alarms
     * and location requests belong to the old state, so they are dropped and detection restarts
     * from IDLE. The tracker itself is kept.
     */
    public static void resetState(Context context) {
        AlarmScheduler.cancelParking(context);
        PIOLocationService.stop(context);
        DetectionStateMachine.getInstance().changeState(context, 0, true);
    }

    /** True when every permission the tracker requires is granted. */
    public static boolean hasRequiredPermissions(Context context) {
        for (String permission : ServiceController.getRequiredPermissions()) {
            if (!TrackingUtils.hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** True when the device has a connected network, which the tracking calls need. */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of an active network both give false.
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Stamina mode is read from ParkingTracker, and the charging state is only logged. When
     * stamina mode is on, tracking is paused and PIOComService is notified through its
     * stamina-status action.
     */
    public static void onSonyStaminaCheck(Context context) {
        boolean stmpMode = ParkingTracker.getInstance().isStaminaMode();
        boolean isCharging = TrackingUtils.isCharging(context);
        DebugLog.logMessage("In Service Sony Stamina mode is " + (stmpMode ? " Activated" : " De-Activated")
                + " - and device charging is " + isCharging);

        if (ParkingTracker.getInstance().isStaminaMode()) {
            pauseTracking(context);

            Intent intent = new Intent(context, PIOComService.class);
            intent.setAction("mobi.valterex.sdk.ACTION_SONY_STAMINA_ACTIVE_STATUS");
            context.startService(intent);

        }
    }

    public static void stopTransportPrediction(Context context) {
        try {
            // Broadcast failures are printed and swallowed.
            BroadcastHelper.sendAction(context, "mobi.valterex.sdk.LBA_STOP_STMP");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void checkResume(Context context) {
        // A failed resume hands control to ServiceController.recheck.
        if (!resumeTracking(context)) {
            ServiceController.getInstance(context).recheck();
        }
    }

    public static void resetTracker(Context context) {
        // Unlike pauseTracking, this resets the tracker first and leaves activity recognition and
        // the main service running.
        ParkingTracker.getInstance().resetTracker(context, "Tracker_Reset");
        AlarmScheduler.cancelParking(context);
        AlarmScheduler.cancelUsageCheck(context);
        PIOLocationService.stop(context);
        if (TrackingUtils.isSdkSupported()) {
            AlarmScheduler.scheduleStaminaCheck(context, 300000L);
        }
    }

    private static boolean isPlayServicesAvailable(Context context) {
        // Any status other than SUCCESS, such as an update being required, counts as unavailable.
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        return status == ConnectionResult.SUCCESS;
    }

    public static void setTrackingFlag(Context context, boolean flag) {
        Settings2.getInstance(context).setSearch(flag);
    }

    /**
     * The stamina check is cancelled last because pauseTracking may have just scheduled it.
     */
    public static void stopTracking(Context context) {
        pauseTracking(context);
        Settings2.getInstance(context).resetDetection();
        AlarmScheduler.cancelSonyStaminaCheck(context);
    }

    public static void stopActivityRecognition(Context context, String reason) {
        new ActivityRecognitionTask(context, false).execute();
    }

    public static void startTransportPrediction(Context context, EventType event) {

        // Nothing is sent unless the server_transport_mode_prediction_enabled setting is true
        // (default false). The event travels as a serializable enum extra, and any exception is
        // printed and swallowed.
        try {
            Settings2 settings = Settings2.getInstance(context);

            boolean isPredictionEnabled = settings.getBoolean("server_transport_mode_prediction_enabled", false);

            if (isPredictionEnabled) {

                TripLog.log("Transport Mode Prediction started for " + SensorSessionRecorder.stateLabel(event), TripLog.warnEnabled);
                DebugLog.logMessage("STMP Starting for " + event + ", TripRecording=" + isTripRecordingEnabled(context) +
                        ", VacatedFired=" + ActivityController.getInstance().isActive());

                Intent iTemp = new Intent("mobi.valterex.sdk.LBA_START_STMP");
                iTemp.putExtra("mobi.valterex.sdk.LBA_START_STMP_EXTRA_EVENT", event);
                BroadcastHelper.sendBroadcast(context, iTemp);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void onAppCreated(Application app) {

        // Measures seconds since the stored app-active timestamp, where -1 means there is none; a
        // stamp 90,000 ms old gives 90. PIOUtilService receives the recreation event when that
        // value is nonzero or the seconds-since-last-active setting is on. Errors are swallowed,
        // so the final step still runs: tracking is resumed if the main service is not already
        // running.
        try {
            long appActiveTimeStamp = ParkingTracker.getAppActiveTimeStamp(app);

            if (appActiveTimeStamp != -1) {
                long timeSeconds = (System.currentTimeMillis() - appActiveTimeStamp) / 1000;
                ParkingTracker.setActiveInterval(app, timeSeconds);

                DebugLog.logMessage(">> AppController.onCreate after secs," + timeSeconds);

                String lastSeenActivity = ParkingTracker.getLastSeenActivity(app);
                boolean isSecondSinceLastActiveEnabled = Settings2.getInstance(app).getBoolean("server_seconds_since_last_active_enabled", false);
                if (timeSeconds != 0 || isSecondSinceLastActiveEnabled) {
                    Intent intentService = new Intent(app, PIOUtilService.class);
                    intentService.putExtra("last_seen_activity", lastSeenActivity);
                    intentService.putExtra("seconds_since_last_active", timeSeconds);
                    intentService.setAction("mobi.valterex.sdk.ACTION_APP_RECREATED_EVENT");
                    app.startService(intentService);
                }
            }
        } catch (Exception ex) {

        }

        if (!isServiceRunning(app)) {
            TrackingControl.resumeTracking(app);
        }
    }
}
