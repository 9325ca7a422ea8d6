package mobi.valterex.sdk.tracking;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import io.predict.sdk.detection.services.PIOComService;
import io.predict.sdk.detection.services.PIOLocationService;
import io.predict.sdk.detection.services.PIOMainService;
import io.predict.sdk.detection.services.PIOUtilService;
import parking.logging.TripLog;
import parking.recording.TripRecorder;

public class Cleaner {

    /**
     * Throws before changing any setting if Play Services or a required permission is missing.
     * Services start only when the app is in the foreground and the device is not idle. Without a
     * verified license, PIOComService is asked to check it.
     */
    public static void startTracking(Context context, boolean installFlag) throws Exception {
        if (!isPlayServicesAvailable(context)) {
            throw new Exception("Google Play Services Error");
        }
        for (String permission : ServiceController.getRequiredPermissions()) {
            if (!ActivityNames.hasPermission(context, permission)) {
                throw new Exception(permission + " is not granted by user. It must be granted to start tracker.");
            }
        }

        Settings2 settings = Settings2.getInstance(context);
        settings.setActivated(true);
        settings.setTrackingFlag(installFlag);

        if (settings.isLicenseVerified()) {
            if (ActivityNames.isAppInForeground(context) && !ActivityNames.isDeviceIdle(context)) {
                PIOMainService.start(context);
                runLocationCheck(context);
            }
            try {
                // A failing host callback must not stop the alarm scheduling below.
                ServiceController.getInstance(context).getCallback().onActivated();
            } catch (Exception e) {
                // Do Nothing.
            }
        } else {
            Intent intent = new Intent(context, PIOComService.class);
            intent.setAction("mobi.valterex.sdk.ACTION_LICENSE_CHECK.");
            context.getApplicationContext().startService(intent);
        }

        // Both values are 43200000 ms, which is 12 hours.
        AlarmScheduler.schedule(context, 43200000L, 43200000L);
    }

    /**
     * Alarms are cancelled before the services stop. The STMP check is scheduled only on supported
     * SDKs.
     */
    public static void pauseTracking(Context context) {
        onTrackerPaused(context, "Paused");
        AlarmScheduler.cancel(context);
        AlarmScheduler.cancelLocationCheck(context);
        PIOLocationService.stop(context);
        PIOMainService.stop(context);

        if (ActivityNames.isSdkSupported()) {
            AlarmScheduler.scheduleStmpCheck(context);

        }
        TripRecorder.getInstance().startRecording(context);
        ParkingTracker.getInstance().resetTracker(context, "Paused");
    }

    /**
     * Returns true only when the app is in the foreground, the device is not idle and tracking is
     * activated. Every other path re-arms any stored pending alarm.
     */
    public static boolean resumeTracking(Context context) {

        boolean isInForeground = ActivityNames.isAppInForeground(context);
        boolean isDeviceIdle = ActivityNames.isDeviceIdle(context);
        if (!isInForeground || isDeviceIdle) {
            ParkingTracker.getInstance().resetTracker(context, "Un-Successful Resume");
        } else {

            DebugLog.info("<<<>>> Resume <<<>>> ");
            if (isActivated(context)) {
                if (Settings2.getInstance(context).isLicenseVerified()) {
                    PIOMainService.start(context);
                    runLocationCheck(context);
                }

                // First alarm after 2 minutes, then every 12 hours.
                AlarmScheduler.schedule(context, 2 * 60 * 1000, 43200000L);
                ParkingTracker.getInstance().setAlarmTime(0);

                return true;
            }
        }

        try {
            long alarmTime = Settings2.getInstance(context).getPendingAlarm();
            if (alarmTime > 0) {
                ActivityNames.setAlarm(context, alarmTime);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static void runLocationCheck(Context context) {
        new LocationCheckTask(context, true).execute();
    }

    public static boolean isActivated(Context context) {
        return Settings2.getInstance(context).isActivated();
    }

    public static boolean isReadyToTrack(Context context) {

        Settings2 settings = Settings2.getInstance(context);
        return settings.isTrackingEnabled() && settings.isLicenseValid();
    }

    public static boolean isTripRecordingEnabled(Context context) {

        Settings2 settings = Settings2.getInstance(context);
        return settings.isTripRecordingOn() && settings.isTripRecordingAllowed();
    }

    public static boolean isPredictionActive(Context context) {
        return isTripRecordingEnabled(context) && ActivityController.getInstance().getDetectionState().isActive() && !TripRecorder.getInstance().isRecording();
    }

    public static boolean isServiceRunning(Context context) {
        return ActivityNames.isServiceRunning(context, PIOMainService.class);
    }

    /**
     * Only stamina mode pauses tracking; charging state is only logged.
     */
    public static void onSonyStaminaCheck(Context context) {
        boolean stmpMode = ParkingTracker.getInstance().isStaminaMode();
        boolean isCharging = ActivityNames.isCharging(context);
        DebugLog.info("In Service Sony Stamina mode is " + (stmpMode ? " Activated" : " De-Activated")
                + " - and device charging is " + isCharging);

        if (ParkingTracker.getInstance().isStaminaMode()) {
            pauseTracking(context);

            Intent intent = new Intent(context, PIOComService.class);
            intent.setAction("mobi.valterex.sdk.ACTION_SONY_STAMINA_ACTIVE_STATUS");
            context.startService(intent);

        }
    }

    public static void stopStmpService(Context context) {
        try {
            BroadcastHelper.sendBroadcast(context, "mobi.valterex.sdk.LBA_STOP_STMP");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ServiceController is only asked to recheck when resuming did not succeed.
     */
    public static void checkResume(Context context) {
        if (!resumeTracking(context)) {
            ServiceController.getInstance(context).recheck();
        }
    }

    /**
     * Unlike pauseTracking, this leaves PIOMainService running and keeps stored settings.
     */
    public static void resetTracker(Context context) {
        ParkingTracker.getInstance().resetTracker(context, "Tracker_Reset");
        AlarmScheduler.cancel(context);
        AlarmScheduler.cancelLocationCheck(context);
        PIOLocationService.stop(context);
        if (ActivityNames.isSdkSupported()) {
            AlarmScheduler.scheduleStmpCheck(context);
        }
    }

    private static boolean isPlayServicesAvailable(Context context) {
        int status = com.google.android.gms.common.e_2.a().c(context);

        return status == 0;
    }

    public static void setTrackingFlag(Context context, boolean flag) {
        Settings2.getInstance(context).setTrackingFlag(flag);
    }

    /**
     * The STMP check is cancelled last because pauseTracking may have just scheduled it.
     */
    public static void stopTracking(Context context) {
        pauseTracking(context);
        Settings2.getInstance(context).resetSettings();
        AlarmScheduler.cancelStmpCheck(context);
    }

    public static void onTrackerPaused(Context context, String reason) {
        new LocationCheckTask(context, false).execute();
    }

    /**
     * Broadcasts only when the server flag is on; errors are printed and swallowed.
     */
    public static void startTransportPrediction(Context context, EventType event) {

        try {
            Settings2 settings = Settings2.getInstance(context);

            boolean isPredictionEnabled = settings.getBoolean("server_transport_mode_prediction_enabled", false);

            if (isPredictionEnabled) {

                TripLog.log("Transport Mode Prediction started for " + EventNames.nameOf(event), TripLog.warnEnabled);
                DebugLog.debug("STMP Starting for " + event + ", TripRecording=" + isTripRecordingEnabled(context) +
                        ", VacatedFired=" + ActivityController.getInstance().isVacated());

                Intent iTemp = new Intent("mobi.valterex.sdk.LBA_START_STMP");
                iTemp.putExtra("mobi.valterex.sdk.LBA_START_STMP_EXTRA_EVENT", event);
                BroadcastHelper.sendBroadcast(context, iTemp);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A timestamp of -1 means there is nothing to report. The event is sent when time has passed
     * or the server flag is on. Resume is attempted even if the report part throws.
     */
    public static void onAppCreated(Application app) {

        try {
            long appActiveTimeStamp = ParkingTracker.getAppActiveTimeStamp(app);

            if (appActiveTimeStamp != -1) {
                long timeSeconds = (System.currentTimeMillis() - appActiveTimeStamp) / 1000;
                ParkingTracker.setActiveInterval(app, timeSeconds);

                DebugLog.info(">> AppController.onCreate after secs," + timeSeconds);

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

        if (!ActivityNames.isAppRunning(app)) {
            Cleaner.resumeTracking(app);
        }
    }
}
