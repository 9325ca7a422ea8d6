package io.predict.sdk.detection.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import org.json.JSONObject;

import mobi.valterex.sdk.tracking.ActivityController;
import mobi.valterex.sdk.tracking.TrackingUtils;
import mobi.valterex.sdk.tracking.BatteryStats;
import mobi.valterex.sdk.tracking.TrackingControl;
import mobi.valterex.sdk.tracking.DebugLog;
import mobi.valterex.sdk.tracking.EventDispatcher;
import mobi.valterex.sdk.tracking.ServiceController;
import mobi.valterex.sdk.tracking.Settings2;

/**
 * Talks to the tracking server for the alarms and for TrackingControl: the licence check (started by
 * TrackingControl when the licence is not verified and by the 12-hour alarm), the battery report and the
 * Sony stamina report. The action strings must match the senders exactly, trailing dots included.
 */
public class PIOComService extends IntentService {

    public static final String ACTION_LICENSE_CHECK = "mobi.valterex.sdk.ACTION_LICENSE_CHECK.";
    public static final String ACTION_TRANSMIT_BATTERY_STATUS = "mobi.valterex.sdk.ACTION_TRANSMIT_BATTERY_STATUS.";
    public static final String ACTION_SONY_STAMINA_ACTIVE_STATUS = "mobi.valterex.sdk.ACTION_SONY_STAMINA_ACTIVE_STATUS";

    private Context appContext;

    public PIOComService() {
        super("PIOComService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        DebugLog.logMessage("PIOComService " + action);
        if (ACTION_LICENSE_CHECK.equals(action)) {
            checkLicense();
        } else if (ACTION_TRANSMIT_BATTERY_STATUS.equals(action)) {
            transmitBatteryStatus();
        } else if (ACTION_SONY_STAMINA_ACTIVE_STATUS.equals(action)) {
            EventDispatcher.getInstance(appContext).reportEvent("sony_stamina_active");
        }
    }

    /**
     * Only the server's acceptance stores the licence as verified and starts detection the way
     * TrackingControl.startTracking does for a verified licence. A refusal, or no answer, leaves it
     * unverified and reports the activation as failed; the alarm asks again later.
     */
    private void checkLicense() {
        EventDispatcher.getInstance(appContext).authenticate(new EventDispatcher.ResponseListener() {
            @Override
            public void onSuccess(JSONObject json) {
                Settings2.getInstance(appContext).setValidApiKey(true);
                if (TrackingControl.isActivated(appContext)) {
                    if (TrackingUtils.isAppInForeground(appContext) && !TrackingUtils.isDeviceIdle(appContext)) {
                        PIOMainService.start(appContext);
                        TrackingControl.runLocationCheck(appContext);
                    }
                    try {
                        ServiceController.getInstance(appContext).getActivationListener().onActivated();
                    } catch (Exception e) {
                        // Do Nothing.
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                DebugLog.logMessage("License check failed, ErrorCode:" + errorCode + ", Details:" + errorMessage);
                Settings2.getInstance(appContext).setValidApiKey(false);
                ActivityController.getInstance().onActivationFailed(appContext, errorCode);
            }
        });
    }

    /**
     * Reports the battery change since the last report and starts the next interval from now.
     */
    private void transmitBatteryStatus() {
        Intent battery = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        Settings2 settings = Settings2.getInstance(appContext);
        long now = System.currentTimeMillis();
        float level = TrackingUtils.getBatteryLevel(appContext);

        BatteryStats stats = new BatteryStats();
        stats.levelAtStart = settings.getBatteryStartLevel();
        stats.levelAtEnd = level;
        stats.levelCheckInterval = settings.getBatteryReportingInterval();
        stats.rechargedInInterval = settings.getLastChargingTimeStamp() > settings.getBatteryStartTimeStamp() ? 1 : 0;
        if (battery != null) {
            stats.batteryHealth = String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN));
            stats.batteryTechnology = battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        }
        stats.isTrackingRunning = TrackingControl.isServiceRunning(appContext) ? 1 : 0;
        EventDispatcher.getInstance(appContext).reportBatteryStatus(stats);

        if (TrackingUtils.isCharging(appContext)) {
            settings.setLastChargingTimeStamp(now);
        }
        settings.setBatteryStartLevel(level);
        settings.setBatteryStartTimeStamp(now);
    }
}
