/*
 * Android service that starts tracking through PredictIOManager on each start command, and stops
 * it when the app's task is removed or the service is destroyed.
 */
package net.norlanex.bsm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import mobi.valterex.sdk.tracking.DetectionStatus;
import mobi.valterex.sdk.tracking.ServiceController;

import net.norlanex.bsm.predictio.PredictIOManager;

public class PredictIOService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start commands.
        return null;
    }

    @Override
    public void onDestroy () {
        // Tracking is stopped only when the reported state equals DetectionStatus.ACTIVE.
        if(ServiceController.getInstance(getApplication()).getStatus().equals(DetectionStatus.ACTIVE)) {
            PredictIOManager.stopTracking(getApplication());
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PredictIOManager.startTracking(getApplication());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Stops tracking before stopSelf, which leads to onDestroy; there the ACTIVE check can
        // skip a second stop.
        PredictIOManager.stopTracking(getApplication());
        stopSelf();
    }
}
