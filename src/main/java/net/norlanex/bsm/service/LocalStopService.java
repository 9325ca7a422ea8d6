/*
 * Retries a deferred local parking stop in the background until the stop succeeds, the user is
 * reported as not parked, the retry limit is reached or no deferred stop remains. onStartCommand
 * schedules the first attempt. Each attempt runs after a delay from SessionManager and calls
 * MobileParkingService.parkingStopLocal, and the receiver registered in onCreate picks up the
 * parkingstoplocal status broadcasts. That receiver either schedules the next attempt or ends the
 * service, which clears the saved deferred stop and stops itself; onDestroy then unregisters the
 * receiver.
 */
package net.norlanex.bsm.service;

import app.common.ReceiverHelper;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.bo.ParkingDeferredStop;
import net.norlanex.bsm.bo.SessionData;
import net.norlanex.bsm.dao.BSMErrorCodes;
import net.norlanex.bsm.dao.dto.ExceptionDto;

public class LocalStopService extends Service {
    /**
     * Class to retry parkingStopLocal in background
     */

    private static final String TAG = LocalStopService.class.getCanonicalName();

    private IntentFilter mFilter = new IntentFilter();
    private BroadcastReceiver mReceiver;

    /**
     * Counts attempts started, not errors seen: it rises when each retry task runs and is compared
     * with the limit on each error broadcast.
     */
    private int nRetries;


    /**
     * Clearing the stored deferred stop first means any later attempt finds nothing to retry and
     * ends at once.
     */
    private void endService() {
        SessionManager.saveParkingDeferredStop(null);
        stopSelf();
    }

    private void init() {
        nRetries = 0;
    }

    private void initListeners() {
        mFilter.addAction("net.norlanex.mobileparkingservice.parkingstoplocal.status.error");
        mFilter.addAction("net.norlanex.mobileparkingservice.parkingstoplocal.status.ok");

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The limit is read again on every broadcast, so a new value in SessionManager
                // applies from the next error onward.
                final int nLocalStopRetries = SessionManager.getLocalStopNRetries();

                LogHelper.d(TAG, "Received action: " + intent.getAction());

                if (intent.getAction().equals("net.norlanex.mobileparkingservice.parkingstoplocal.status.error")) {
                    LogHelper.d(TAG, "onReceive: MOBILE_CHRONO_MANAGER_PARKING_STOP_STATUS_ERROR");

                    ExceptionDto exceptionDto = ((ExceptionDto) intent.getSerializableExtra("ExceptionDto"));

                    // A UserNotParked error means the stop is no longer needed, so retrying ends
                    // regardless of the count. A failure without detail (no JSON answer) is retried.
                    if(exceptionDto != null && exceptionDto.getCode() == BSMErrorCodes.UserNotParked.getValue()) {
                        LogHelper.d(TAG, "Finish stop retries");
                        endService();
                    } else {
                        // Example with a limit of 3: attempts 1 and 2 fail with nRetries at 1 and
                        // 2, both below 3, so retries are scheduled; attempt 3 fails with nRetries
                        // at 3 and the service ends. A limit of 0 ends on the first error.
                        if (nRetries < nLocalStopRetries) {
                            LogHelper.d(TAG, "Schedule local stop retry");
                            scheduleRetry();
                        } else {
                            LogHelper.d(TAG, "Finish stop retries");
                            endService();
                        }
                    }

                } else if (intent.getAction().equals("net.norlanex.mobileparkingservice.parkingstoplocal.status.ok")) {
                    LogHelper.d(TAG, "onReceive: MOBILE_CHRONO_MANAGER_PARKING_STOP_LOCAL_STATUS_OK");
                    endService();
                }
            }
        };
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
        // long as the service.
        ReceiverHelper.registerNotExported(this, mReceiver, mFilter);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogHelper.d(TAG, "Creating local stop service with max retries: " + SessionManager.getLocalStopNRetries());
        init();
        initListeners();
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent arg0, int arg1, int arg2) {
        scheduleRetry();
        // START_STICKY lets the system recreate the service after it is killed and call
        // onStartCommand again, which schedules another attempt; if the deferred stop was cleared
        // meanwhile, that attempt just ends the service.
        return START_STICKY;
    }

    /**
     * Runnable that retries the local parking stop
     */
    private class LocalStopRetryTask implements Runnable {

        @Override
        public void run() {

            nRetries++;

            LogHelper.d(TAG, "Retrying local stop, " + nRetries);

            SessionData sessionData = SessionManager.getSessionData();
            // The deferred stop is read fresh from the session on each attempt, so clearing it
            // elsewhere stops the chain at the next run.
            ParkingDeferredStop parkingDeferredStop = sessionData.getParkingDeferredStop();

            if (parkingDeferredStop != null) {
                MobileParkingService mobileParkingService = new MobileParkingService();
                LogHelper.d(TAG, "Do stop");
                // Every argument comes from the saved session, so each attempt resends the ticket,
                // position and stop date stored when the stop was deferred.
                mobileParkingService.parkingStopLocal(sessionData.getMobileContext(), parkingDeferredStop.getTicketId(), parkingDeferredStop.getLatitude(), parkingDeferredStop.getLongitude(), parkingDeferredStop.getStopDate(), sessionData.getUserAccount().getUserID());
            } else {
                LogHelper.d(TAG, "Deferred stop is null");
                endService();
            }

        }
    }

    private void scheduleRetry() {
        LocalStopRetryTask localStopRetryTask = new LocalStopRetryTask();
        // new Handler() binds to the looper of the calling thread; the interval is in seconds, so
        // an interval of 30 gives a 30000 ms delay.
        Handler h = new Handler();
        int localStopRetryInterval = SessionManager.getLocalStopRetryInterval();
        h.postDelayed(localStopRetryTask, 1000 * localStopRetryInterval);
    }

}
