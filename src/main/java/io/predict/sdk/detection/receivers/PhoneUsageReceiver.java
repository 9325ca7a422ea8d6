package io.predict.sdk.detection.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import mobi.valterex.sdk.tracking.ActivityController;

/**
 * Counts how the phone is used while parked (screen, unlock, power, dock, configuration and app
 * changes) into the usage stats of the current parking timer. Registered on PIOMainService
 * through ActivityController's ReceiverFactory.
 */
public class PhoneUsageReceiver extends BroadcastReceiver {

    /** The broadcasts counted; package changes need the package data scheme, so they are left out. */
    public static IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_DOCK_EVENT);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ActivityController.getInstance().getParkingTimer().onUsageEvent(intent);
    }
}
