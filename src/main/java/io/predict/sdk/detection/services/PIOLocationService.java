/*
 * Runs a started service that requests high-accuracy fused location updates through a lazily built
 * GoogleApiClient and passes each fix to a registered listener, the detection state machine and
 * the bearing tracker. The start intent's action becomes requestType. onStartCommand connects the
 * client, and onConnected then subscribes. For any action other than "SEARCH", a delayed recheck
 * runs after 60 s, or after 90 s for "STARTING_POINT". The speed of each fix selects a RoadType
 * whose intervals are written into the cached request, which is then re-subscribed. The newest fix
 * is kept in a static field that getLastLocation reads.
 */
package io.predict.sdk.detection.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import mobi.valterex.sdk.tracking.ActivityController;
import mobi.valterex.sdk.tracking.BearingTracker;
import mobi.valterex.sdk.tracking.DebugLog;
import mobi.valterex.sdk.tracking.ParkingTracker;
import mobi.valterex.sdk.tracking.TrackingUtils;
import mobi.valterex.sdk.tracking.DetectionStateMachine;
import mobi.valterex.sdk.tracking.TrackingControl;
import mobi.valterex.sdk.tracking.ServiceController;

public class PIOLocationService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, PeriodicCheck {
    /**
     * Set to true on every onStartCommand, even when that call returns early for a missing
     * permission or a null action, and set back to false only in onDestroy. It therefore shows
     * that the service was started, not that updates are flowing.
     */
    public static boolean running = false;
    /**
     * Static, so it outlives service instances. onLocationChanged writes it and getLastLocation
     * reads it.
     */
    private static Location lastLocation;
    /**
     * Built once by createLocationRequest. Later road-type changes change this same object rather
     * than replacing it.
     */
    private LocationRequest locationRequest;
    private GoogleApiClient apiClient;
    /**
     * The start intent's action. recheck can change "STARTING_POINT" to "SEARCH", which stops that
     * start from being treated as a starting point on later rechecks.
     */
    private String requestType;
    private ParkingTracker tripState;
    private BearingTracker detector;
    private ServiceController locationManager;
    private Context appContext;
    /**
     * Set to Parking in onCreate, so the first request always uses the 500 ms interval until a fix
     * reports a faster speed.
     */
    private RoadType roadType;
    /**
     * Assigned only in scheduleTimeout, so it stays null for "SEARCH" starts. It is passed to the
     * state machine with every fix, and onDestroy clears its pending callbacks.
     */
    private Handler handler;
    /**
     * Called only from onConnected, because the fused API needs a connected client; it subscribes
     * with the cached request.
     */
    private void requestLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(getApiClient(), createLocationRequest(), this);
    }
    /**
     * new Handler() binds to the looper of the calling thread. onStartCommand calls this on the
     * main thread, so recheck also runs there.
     */
    private void scheduleTimeout() {
        try {
            handler = new Handler();
            long interval = 60000L;
            // Example: an action of "STARTING_POINT" gives 90000 ms before recheck runs.
            // "ENDING_POINT" and every other action that is not "SEARCH" keep 60000 ms.
            if(requestType.equals("STARTING_POINT"))
                interval = 90000L;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The exception is caught here so it cannot escape a Runnable on the main
                    // looper, where an uncaught exception would end the process.
                    try {
                        recheck();
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }, interval);
        } catch (Exception ex) {ex.printStackTrace();}
    }

    /**
     * Synchronized lazy creation gives one client per service instance, with this service
     * registered for both connection and failure callbacks. Only onConnected acts on them.
     */
    protected synchronized GoogleApiClient getApiClient() {
        if (apiClient == null) {
            GoogleApiClient.Builder gApiBuilder = new GoogleApiClient.Builder(this);
            gApiBuilder.addApi(LocationServices.API);
            gApiBuilder.addConnectionCallbacks(this);
            gApiBuilder.addOnConnectionFailedListener(this);
            apiClient = gApiBuilder.build();
        }
        return apiClient;
    }

    /**
     * The request is built from the current roadType only on the first call; every later call
     * returns the same object. With Parking, both the interval and the fastest interval are 500
     * ms.
     */
    protected LocationRequest createLocationRequest() {
        if (locationRequest == null) {
            locationRequest = new LocationRequest();
            locationRequest.setInterval(roadType.getIntervalMs());
            locationRequest.setFastestInterval(roadType.getFastestIntervalMs());
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
        return locationRequest;
    }

    /**
     * The action string becomes requestType. onStartCommand ignores a start that has a null
     * action.
     */
    public static void  start(Context ctx, String str) {
        Intent intent = new Intent(ctx, PIOLocationService.class);
        intent.setAction(str);
        ctx.startService(intent);
    }

    /**
     * removeLocationUpdates needs a connected client, so it is guarded; disconnect runs in either
     * case. getApiClient builds a client if none exists yet.
     */
    protected void stopLocationUpdates() {
        if (getApiClient().isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(getApiClient(), this);
        }
        getApiClient().disconnect();

    }
    /**
     * Updates begin only here, after the connect() call from onStartCommand succeeds. The
     * suspended and failed callbacks below are empty, so a failed connection leaves the service
     * with no updates.
     */
    public void onConnected(Bundle bundle) {
        requestLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int arg0) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
        locationManager = ServiceController.getInstance(appContext);
        tripState = ParkingTracker.getInstance();
        detector = BearingTracker.getInstance();
        roadType = RoadType.Parking;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending recheck first keeps it from running against a client that
        // stopLocationUpdates has just disconnected.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopLocationUpdates();
        running = false;
    }

    /**
     * Until the first fix arrives, this returns a cached placeholder with provider "NULL" at
     * latitude 0 and longitude 0. Only the provider string tells it apart from a real fix at 0,0.
     */
    public static Location getLastLocation() {
        if (lastLocation == null) {
            lastLocation = new Location("NULL");
            lastLocation.setLatitude(0);
            lastLocation.setLongitude(0);
        }
        return lastLocation;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onLocationChanged(Location location) {
        // The listener gets its own try block, so an exception it throws does not stop the
        // tracking steps below.
        try {
            if(locationManager.getListener() != null)
                locationManager.getListener().didUpdateLocation(location);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PIOLocationService.lastLocation = location;
            DebugLog.logLocation(location);

            // The state machine sees every fix. The connection and alarm checks below gate only
            // road-type switching and the parking search.
            DetectionStateMachine.getInstance().processLocation(this,
                    this, lastLocation,
                    handler, requestType);

            if(!TrackingControl.isConnected(this)||tripState.isAlarmSet())
                return;

            // The detector processes the fix before the road type changes, so its arrival result
            // comes from this same fix.
            boolean atDestination = detector.processLocation(location);
            // getSpeed() is in metres per second, and multiplying by 3.6 gives km/h. For example,
            // 12 m/s becomes 43.2 km/h, which maps to LocalRoad, a 10000 ms interval.
            RoadType newType = RoadType.fromSpeed(location.getSpeed() * 3.6f);
            // The cached request is changed in place and registered again with the same listener.
            // The fused API replaces the earlier request for that listener, so updates do not run
            // twice.
            if (roadType != newType) {
                LocationRequest request = createLocationRequest();
                request.setInterval(newType.getIntervalMs());
                request.setFastestInterval(newType.getFastestIntervalMs());
                roadType = newType;
                LocationServices.FusedLocationApi.requestLocationUpdates(getApiClient(),
                        createLocationRequest(), PIOLocationService.this);

            }
            // A parking search starts only when the detector reports arrival and the tracker shows
            // no recent movement. The detector is then reset, so a later arrival has to be
            // detected again from new fixes.
            if (atDestination && !tripState.hasRecentMovement()) {
                DebugLog.logMessage("" + "SEARCHING for parking " + location.getLatitude() + "," + location.getLongitude());
                tripState.setLastMovementTime(System.currentTimeMillis());
                ActivityController.getInstance().onSearchingParking(appContext,location);
                detector.reset();
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = true;
        // Without location permission, the service returns before connecting, although running has
        // already been set to true.
        if (!TrackingUtils.isLocationAllowed(this)) {
            return START_NOT_STICKY;
        }
        if (intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        requestType = intent.getAction();

        // The request is cached from the current roadType before connecting, so onConnected
        // subscribes with it.
        createLocationRequest();
        getApiClient().connect();

        // A "SEARCH" start schedules no recheck, so its updates continue until the service is
        // stopped.
        if (!requestType.equals("SEARCH")) {
            scheduleTimeout();
        }
        return Service.START_NOT_STICKY;
    }

    public static void stop(Context ctx)
    {
        Intent service = new Intent(ctx,PIOLocationService.class);
        ctx.stopService(service);
    }

    @Override
    public void recheck() {
        // For "STARTING_POINT", updates stop if TrackingControl reports no connection; otherwise
        // the type becomes "SEARCH" and updates continue. The state machine is evaluated in both
        // cases. For "ENDING_POINT", updates always stop. Any other type does nothing here.
        if (requestType.equals("STARTING_POINT")) {
            if (!TrackingControl.isConnected(this)) {
                DebugLog.logMessage("Location Client Disconnected STARTING_POINT");
                stopLocationUpdates();
            } else {
                DebugLog.logMessage("Request Type from " + requestType + " to " + "SEARCH ");
                requestType = "SEARCH";
            }
            DetectionStateMachine.getInstance().evaluate(appContext);
        } else if (requestType.equals("ENDING_POINT")) {
            DebugLog.logMessage("Location Client Disconnected ENDING_POINT");
            stopLocationUpdates();
            DebugLog.logMessage(tripState.toString());
        }
    }

    /**
     * Maps speed bands to update intervals: the faster the movement, the longer the interval. The
     * interval and the fastest interval are equal for every constant.
     */
    public enum RoadType {
        Parking(500, 500),
        SmallStreet(5000, 5000),
        LocalRoad(10000, 10000),
        CollectorRoad(15000, 15000),
        Expressway(30000, 30000),
        Freeway(60000, 60000);
        private final long intervalMs;
        private final long fastestIntervalMs;
        RoadType(long intervalMs, long fastestIntervalMs) {
            this.intervalMs = intervalMs;
            this.fastestIntervalMs = fastestIntervalMs;
        }
        /**
         * Each bound is a strict less-than. For example, exactly 25 km/h gives SmallStreet, 119.9
         * km/h gives Expressway, and 120 or more gives Freeway. A negative speed gives Parking.
         * NaN fails every comparison and gives Freeway.
         */
        public static RoadType fromSpeed(double kmh) {
            return (kmh < 25 ? Parking :
                    (kmh < 40 ? SmallStreet :
                            (kmh < 60 ? LocalRoad :
                                    (kmh < 100 ? CollectorRoad :
                                            (kmh < 120 ? Expressway : Freeway)))));
        }
        public long getIntervalMs() {
            return intervalMs;
        }
        public long getFastestIntervalMs() {
            return fastestIntervalMs;
        }
    }
}
