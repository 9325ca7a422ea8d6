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

import mobi.valterex.sdk.tracking.DetectionListener;
import mobi.valterex.sdk.tracking.DetectionStatus;
import mobi.valterex.sdk.tracking.ServiceController;
import mobi.valterex.sdk.tracking.TripSegment;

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

        final ServiceController serviceController = ServiceController
                .getInstance(application);
        serviceController.setSearching(false);

        // When the controller already reports DetectionStatus.ACTIVE, the start is skipped and only logged, so
        // repeated calls do not restart it.
        if (serviceController.getStatus() == DetectionStatus.ACTIVE) {
            AppLogger.logDebug(TAG, "Predict IO service already running");
        } else {
            // Exceptions thrown by this activation call are logged and swallowed. The activation
            // outcome arrives later in the callbacks, which only log it.
            try {
                serviceController
                        .activate(new ServiceController.ActivationListener() {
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

        ServiceController serviceController = ServiceController.getInstance(application);
        serviceController.deactivate();
        AppLogger.logDebug(TAG, "Predict IO service stopped tracking events");
    }


    public void onApplicationCreate(Application application) {

        final ServiceController serviceController = ServiceController
                .getInstance(application);

        AppLogger.logDebug(TAG, "Predict IO initialized");

        serviceController.updateApplication(application);

        // The listener field is initialized with the instance, so it is non-null when registered
        // here, after the application has been passed in.
        serviceController.setListener(mPredictIOListener);

        // departed does not read these fields; it uses ParkingApplication.getAppContext() instead.
        context = application.getApplicationContext();
        sessionData = SessionManager.getSessionData();

    }

    /**
     * Every callback except departed is empty, so those events are received and dropped.
     */
    private final DetectionListener mPredictIOListener = new DetectionListener() {

        @Override
        public void beingStationaryAfterArrival(TripSegment tripSegment) {
        }

        @Override
        public void canceledDeparture(TripSegment tripSegment) {
        }

        // Sends the trip segment under the extra key PredictIOTripSegment with the action
        // net.norlanex.predictio.departed. The same intent is kept under
        // AppFlags.PIO_DEPARTED_EVENT, so it remains available after the broadcast.
        @Override
        public void departed(TripSegment tripSegment) {
            Intent intent = new Intent();
            intent.putExtra("PredictIOTripSegment", tripSegment);
            intent.setAction("net.norlanex.predictio.departed");
            intent.setPackage(ParkingApplication.getAppContext().getPackageName());
            ParkingApplication.getAppContext().sendBroadcast(intent);
            ParkingApplication.setFlag(AppFlags.PIO_DEPARTED_EVENT, intent);
        }

        @Override
        public void suspectedArrival(TripSegment tripSegment) {
        }

        @Override
        public void arrived(TripSegment tripSegment) {
        }

        @Override
        public void searchingInPerimeter(Location location) {
        }

        @Override
        public void didUpdateLocation(Location location) {
        }

        @Override
        public void traveledByAirplane(TripSegment tripSegment) {
        }

        @Override
        public void detectedTransportationMode(TripSegment tripSegment) {
        }
    };
}
