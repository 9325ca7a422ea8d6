/*
 * Wraps Google Play services' fused location API and reports results to an ILocationObserver.
 * startLocation checks that location is enabled, builds a LocationRequest from the configured
 * interval and displacement, connects the GoogleApiClient and starts a timeout. onConnected then
 * tries the last known location and subscribes to updates, and onLocationChanged filters those
 * updates by accuracy. Each outcome reaches the observer through locationFinished as success, not
 * good (timeout) or no provider. The timeout executor is state shared with the timer thread and
 * guarded by the instance lock; stopLocation tears down the timer, the subscription and the
 * connection.
 */
package net.norlanex.bsm.apparkbcncore.service.location;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.norlanex.bsm.apparkbcncore.application.CoreBaseApplication;
import net.norlanex.bsm.apparkbcncore.helper.LocationHelper;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;

public class GoogleGeolocationManager implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        IGeolocationManager {

    private static final String TAG = LogHelper.makeLogTag(GoogleGeolocationManager.class);

    /**
     * Inclusive upper bound on LocationHelper.getLocationElapsedTime in validateTime; with 20000,
     * an elapsed time of exactly 20000 passes and 20001 fails.
     */
    private static final int MAX_VALID_LOCATION_TIME = 20000;

    private static final int LOCATION_FAST_INTERVAL = 1000;

    private static final int LOCATION_INTERVAL = 1000;

    /**
     * Receives every outcome through locationFinished.
     */
    private ILocationObserver mLocationObserver;

    /**
     * Last location delivered as success; isCachedLocation compares new updates against it so they
     * are not sent twice.
     */
    private Location mCachedLocation;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Non-null only while a timeout is pending; startTimer and stopTimer change it under the
     * instance lock, and LocationTimeoutTask reads it to tell whether it was cancelled.
     */
    private ScheduledExecutorService mTimeoutExecutorService = null;
    private LocationRequest mLocationRequest;
    /**
     * Largest accepted accuracy radius, compared with Location.getAccuracy in metres; 100 by
     * default.
     */
    private long mAccuracy = 100;
    /**
     * Seconds before a run gives up; 0 or less means startTimer schedules nothing.
     */
    private int mTimeoutSeconds = 25;
    /**
     * Minimum displacement passed to the request; 0 delivers updates regardless of movement.
     */
    private int mSmallestDistance = 0;
    /**
     * Update interval in seconds, converted to milliseconds in createLocationRequest.
     */
    private int mSmallestInterval = 1;

    /**
     * Builds the client but does not connect it; connecting happens in startLocation.
     */
    public GoogleGeolocationManager(ILocationObserver observer) {
        mLocationObserver = observer;
        initLocationManger();
    }

    /**
     * Reads the current settings, so setSmallestInterval and setSmallestDelta only affect runs
     * started afterwards; with the default of 1 second, both the interval and the fastest interval
     * are 1 * 1000 = 1000 ms.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        mLocationRequest.setInterval(mSmallestInterval * 1000);
        mLocationRequest.setFastestInterval(mSmallestInterval * 1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(mSmallestDistance);
    }

    /**
     * Registers this object for connection success, failure and suspension and adds the fused
     * location API, building on the application context rather than any caller's context.
     */
    private synchronized void initLocationManger() {
        LogHelper.d(TAG, "Initializing the location manager");
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(CoreBaseApplication
                .getCoreApplicationContext());

        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);

        mGoogleApiClient = builder.build();
    }

    /**
     * A location counts as already delivered when its elapsed time equals the cached one's or
     * LocationHelper.areSameLocation matches them; with nothing cached the result is false.
     */
    private boolean isCachedLocation(Location location) {
        return mCachedLocation != null &&
                (LocationHelper.getLocationElapsedTime(location) ==
                        LocationHelper.getLocationElapsedTime(mCachedLocation)
                        || LocationHelper.areSameLocation(location, mCachedLocation));
    }

    private void sendNoLocationProvider() {
        if (mLocationObserver != null) {
            mLocationObserver.locationFinished(ILocationObserver.ELocationFinisedCaused.eLocationNoProvider, null);
        }
    }

    private void sendNotAccurateLocation() {
        if (mLocationObserver != null) {
            mLocationObserver.locationFinished(ILocationObserver.ELocationFinisedCaused.eLocationNotGood, null);
        }
    }

    private void sendValidLocation(Location location) {
        mCachedLocation = location;
        mLocationObserver.locationFinished(
                ILocationObserver.ELocationFinisedCaused.eLocationSuccess, location);
    }

    /**
     * Subscribes with mLocationRequest, so createLocationRequest must have run first; a missing
     * permission is reported as no provider.
     */
    private void startLocationUpdates() {
        LogHelper.d(TAG, "Start listening to location updates");
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } catch (SecurityException e) {
            LogHelper.e(TAG, "No location permissions granted", e);
            sendNoLocationProvider();
        }
    }

    /**
     * Schedules at most one timeout: a call while one is pending does nothing. A single-thread
     * scheduler runs LocationTimeoutTask after mTimeoutSeconds, 25 seconds by default.
     */
    private synchronized void startTimer() {
        LogHelper.d(TAG, "Read location timeout: " + mTimeoutSeconds);
        if (mTimeoutSeconds > 0 && mTimeoutExecutorService == null) {
            mTimeoutExecutorService = Executors.newScheduledThreadPool(1);
            LocationTimeoutTask task = new LocationTimeoutTask();
            if (mTimeoutExecutorService != null) {
                mTimeoutExecutorService.schedule(task, mTimeoutSeconds, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * shutdownNow cancels the scheduled task, and clearing the field lets an already running task
     * see the cancellation and lets startTimer schedule again.
     */
    private synchronized void stopTimer() {
        if (mTimeoutExecutorService != null && !mTimeoutExecutorService.isTerminated()) {
            mTimeoutExecutorService.shutdownNow();
            mTimeoutExecutorService = null;
        }
    }

    /**
     * Null fails. With the default limit of 100, an accuracy of 35.0 or 100.0 passes and 150.0
     * fails.
     */
    private boolean validateAccuracy(Location location) {
        boolean isValidAccuracy = false;

        if (location != null) {
            LogHelper.d(TAG, "validateAccuracy: server min accuracy: " + getAccuracy() +
                    " Local accuray: " + location.getAccuracy());

            if (location.getAccuracy() <= getAccuracy()) {
                isValidAccuracy = true;
            }

        }
        return isValidAccuracy;
    }

    /**
     * Rejects null, negative elapsed times and those above MAX_VALID_LOCATION_TIME.
     */
    private boolean validateTime(Location location) {
        if (location == null) {
            return false;
        }
        // Only accept locations taken recently
        double locationElapsedTime = LocationHelper.getLocationElapsedTime(location);
        if (locationElapsedTime < 0.0 || locationElapsedTime > MAX_VALID_LOCATION_TIME) {
            return false;
        }
        return true;
    }

    public long getAccuracy() {
        return mAccuracy;
    }

    /**
     * Returns the fused provider's last known location without checking its age or accuracy; null
     * when none is known or permission is missing.
     */
    @Override
    public Location getFastLocation() {
        Location mCurrentLocation = null;
        try {
            mCurrentLocation = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);
            if (mCurrentLocation != null) {
                LogHelper.d(TAG, "Obtained fast location: " + mCurrentLocation);
            } else {
                LogHelper.d(TAG, "Couldn't obtain a fast location");
            }
        } catch (SecurityException e) {
            LogHelper.e(TAG, "No location permissions granted", e);
        }
        return mCurrentLocation;
    }

    public int getTimeout() {
        return mTimeoutSeconds;
    }

    /**
     * Runs once the connect call from startLocation succeeds. If getLastLocation throws
     * SecurityException, updates are never subscribed and the observer gets eLocationNoProvider.
     */
    @Override
    public void onConnected(Bundle arg0) {
        LogHelper.d(TAG, "Connected to location services");
        try {
            Location location = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);
            // Return the last known location if it is recent and accurate enough,
            // then keep listening for fresh updates
            if (location != null && validateTime(location)) {
                if (validateAccuracy(location)) {
                    LogHelper.d(TAG, "Returning last location");
                    stopTimer();
                    sendValidLocation(location);
                }
            }
            startLocationUpdates();
        } catch (SecurityException e) {
            LogHelper.e(TAG, "Location permissions not available", e);
            sendNoLocationProvider();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        LogHelper.d(TAG, "Connection to location services failed");
        sendNoLocationProvider();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        LogHelper.d(TAG, "Connection to location services suspended");
        sendNoLocationProvider();
    }

    /**
     * Any update within the accuracy limit cancels the timeout, even one matching the cached
     * location, which is then not re-sent; updates over the limit are dropped and leave the timer
     * running. No age check applies here, unlike onConnected.
     */
    @Override
    public void onLocationChanged(Location location) {
        LogHelper.d(TAG, "onLocationChanged provider " + location.getProvider());
        LogHelper.d(TAG, "onLocationChanged: " + location.getLatitude() + ", " +
                location.getLongitude());
        LogHelper.d(TAG, "onLocationChanged accuracy " + location.getAccuracy());

        if (mLocationObserver != null) {
            if (validateAccuracy(location)) {
                stopTimer();
                if (!isCachedLocation(location)) {
                    sendValidLocation(location);
                }
            }
        }

    }

    /**
     * Setters only store values: interval, displacement and timeout take effect on the next
     * startLocation, accuracy on the next validation.
     */
    @Override
    public void setAccuracy(long accuracy) {
        mAccuracy = accuracy;
    }

    @Override
    public void setSmallestDelta(int delta) {
        mSmallestDistance = delta;
    }

    @Override
    public void setSmallestInterval(int seconds) {
        mSmallestInterval = seconds;
    }

    @Override
    public void setTimeout(int segundos) {
        mTimeoutSeconds = segundos;
    }

    /**
     * The request is rebuilt before connecting because onConnected subscribes with it, and the
     * timer starts at once so the timeout also covers the connection. With location disabled
     * nothing connects and the observer gets eLocationNoProvider.
     */
    @Override
    public void startLocation() {
        LogHelper.d(TAG, "StartLocation is connected: " + mGoogleApiClient.isConnected());
        if (LocationHelper.isLocationEnabled(CoreBaseApplication.getCoreApplicationContext())) {
            createLocationRequest();
            mGoogleApiClient.connect();
            startTimer();
        } else {
            sendNoLocationProvider();
        }

    }

    /**
     * Also called by LocationTimeoutTask before it reports the timeout.
     */
    @Override
    public void stopLocation() {
        LogHelper.d(TAG, "Stopping location requests");
        stopTimer();
        // Updates are removed only while connected; stopping before connection cancels the timer
        // and the pending connection.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        } else if (mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Runs on the scheduler thread; returns early if stopTimer already cleared the executor,
     * otherwise stops the run and reports eLocationNotGood with a null location.
     */
    private class LocationTimeoutTask implements Runnable {

        @Override
        public void run() {
            LogHelper.d(TAG, "Location timed out!!!");
            synchronized (GoogleGeolocationManager.this) {
                if (mTimeoutExecutorService == null) {
                    return;
                }
            }
            stopLocation();
            sendNotAccurateLocation();
        }

    }
}
