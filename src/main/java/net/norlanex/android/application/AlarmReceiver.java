/*
 * Relays four parking-chronometer broadcast actions to ParkingApplication.sendNotification,
 * passing the action string through unchanged; a null intent, a null action or any other action is
 * only logged.
 */
package net.norlanex.android.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common.AppLogger;

public class AlarmReceiver extends BroadcastReceiver {

    @SuppressWarnings("unused")
    private static final String TAG = AlarmReceiver .class.getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.logDebug(TAG,"onReceive: " + intent);
        String action;
        if (intent != null &&  (action = intent.getAction()) != null) {
            // The application context is cast to ParkingApplication, so the app must run with that
            // Application class or this throws ClassCastException.
            if (action.equals("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_COUNT_ENDED")
                    || action.equals("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_PAUSE_STARTED")
                    || action.equals("net.norlanex.bsm.parking.ParkingService.CHONO_MANAGER_PAUSE_ENDED")
                    || action.equals("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_ALERT")) {

                ((ParkingApplication) context.getApplicationContext()).sendNotification(action);
            }
        }
    }
}
