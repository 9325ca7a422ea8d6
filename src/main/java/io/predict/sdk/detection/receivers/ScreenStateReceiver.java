package io.predict.sdk.detection.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import mobi.valterex.sdk.tracking.AlarmScheduler;
import mobi.valterex.sdk.tracking.TrackingControl;
import mobi.valterex.sdk.tracking.ParkingTracker;

/**
 * On Sony devices with stamina enabled, the stamina mode cuts background work while the screen is
 * off. Screen off marks stamina mode and starts the 5-minute stamina check (which pauses
 * tracking); screen on clears it, stops the check and resumes tracking.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    private static ScreenStateReceiver instance;

    public static synchronized void register(Context context) {
        if (instance != null) {
            return;
        }
        instance = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.getApplicationContext().registerReceiver(instance, filter);
    }

    public static synchronized void unregister(Context context) {
        if (instance == null) {
            return;
        }
        context.getApplicationContext().unregisterReceiver(instance);
        instance = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            ParkingTracker.setStaminaMode(true);
            AlarmScheduler.scheduleStaminaCheck(context, 300000L);
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            ParkingTracker.setStaminaMode(false);
            AlarmScheduler.cancelSonyStaminaCheck(context);
            TrackingControl.checkResume(context);
        }
    }
}
