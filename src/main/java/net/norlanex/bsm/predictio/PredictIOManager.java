/*
 * Drives the tracking SDK's service controller for the application. The static methods start and
 * stop tracking through the controller obtained for the application. onApplicationCreate, called
 * on an instance, hands the controller the application and registers this object's listener. Of
 * the listener's events, only a departure is acted on: it is broadcast within the app and also
 * stored as an application flag, so it stays available after the broadcast has passed.
 */
package net.norlanex.bsm.predictio;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import mobi.valterex.sdk.tracking.a_2;
import mobi.valterex.sdk.tracking.c_2;
import mobi.valterex.sdk.tracking.d_2;
import mobi.valterex.sdk.tracking.e_2;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.bo.SessionData;

public class PredictIOManager {

    private static final String TAG = LogHelper.makeLogTag(PredictIOManager.class);
    private SessionData sessionData;
    Context context;

    public static void startTracking(Application application) {

        final c_2 serviceController = c_2
                .a((Context) application);
        serviceController.a(false);

        // When the controller already reports e_2.ACTIVE, the start is skipped and only logged, so
        // repeated calls do not restart it.
        if (serviceController.c() == e_2.ACTIVE) {
            AppLogger.logDebug(TAG, "Predict IO service already running");
        } else {
            // Exceptions thrown by this activation call are logged and swallowed. The activation
            // outcome arrives later in the callbacks, which only log it.
            try {
                serviceController
                        .a(new c_2.a_2() {
                            @Override
                            public void onActivated() {
                                AppLogger.logDebug(TAG, "Predict IO service activated");
                            }

                            @Override
                            public void onActivationFailed(int errorCode) {
                                AppLogger.logDebug(TAG, "Predict IO service failed to activate");
                            }
                        });
            } catch (Exception ex) {
                AppLogger.logDebug(TAG, "Exception occurred while trying to start Predict IO service");
            }
        }
    }

    public static void stopTracking(Application application) {

        c_2 serviceController = c_2.a((Context) application);
        serviceController.d();
        AppLogger.logDebug(TAG, "Predict IO service stopped tracking events");
    }


    public void onApplicationCreate(Application application) {

        final c_2 serviceController = c_2
                .a((Context) application);

        AppLogger.logDebug(TAG, "Predict IO initialized");

        serviceController.a(application);

        // The listener field is initialized with the instance, so it is non-null when registered
        // here, after the application has been passed in.
        serviceController.a(mPredictIOListener);

        // departed does not read these fields; it uses ParkingApplication.getAppContext() instead.
        context = application.getApplicationContext();
        sessionData = SessionManager.getSessionData();

    }

    /**
     * Every callback except departed is empty, so those events are received and dropped.
     */
    private final d_2 mPredictIOListener = new d_2() {

        @Override
        public void beingStationaryAfterArrival(a_2 tripSegment) {
        }

        @Override
        public void canceledDeparture(a_2 tripSegment) {
        }

        // Sends the trip segment under the extra key PredictIOTripSegment with the action
        // net.norlanex.predictio.departed. The same intent is kept under
        // AppFlags.PIO_DEPARTED_EVENT, so it remains available after the broadcast.
        @Override
        public void departed(a_2 tripSegment) {
            Intent intent = new Intent();
            intent.putExtra("PredictIOTripSegment", tripSegment);
            intent.setAction("net.norlanex.predictio.departed");
            ParkingApplication.getAppContext().sendBroadcast(intent);
            ParkingApplication.setFlag(AppFlags.PIO_DEPARTED_EVENT, intent);
        }

        @Override
        public void suspectedArrival(a_2 tripSegment) {
        }

        @Override
        public void arrived(a_2 tripSegment) {
        }

        @Override
        public void searchingInPerimeter(Location location) {
        }

        @Override
        public void didUpdateLocation(Location location) {
        }

        @Override
        public void traveledByAirplane(a_2 tripSegment) {
        }

        @Override
        public void detectedTransportationMode(a_2 tripSegment) {
        }
    };
}
