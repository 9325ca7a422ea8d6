/*
 * Obtains one location fix accurate enough for a caller and reports the outcome through an
 * ILocationObserver. startLocation checks which of the GPS and network providers are enabled,
 * records each enabled provider's last-known fix, registers this object for updates and schedules
 * a timeout. Each update goes through evalLastLocation, which drops fixes matching the recorded
 * last-known ones and reports success, stopping the timer, once a fix's accuracy is within the
 * threshold. If the timeout fires first, updates are removed and the observer gets
 * eLocationNotGood with a null location. getFastLocation instead answers at once from last-known
 * fixes without listening.
 */
package net.norlanex.bsm.apparkbcncore.service.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.norlanex.bsm.apparkbcncore.application.CoreBaseApplication;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;

public class GeolocationManager implements LocationListener, IGeolocationManager {

  private static final int TIME_15_SECS = 15000; // 15 seconds

  private final String TAG = GeolocationManager.class.getCanonicalName();

  /**
   * Accuracy threshold in metres: a fix reporting 80 passes validateAccuracy, one reporting 120 is
   * rejected.
   */
  private float accuracy = 100;
  private LocationManager locationManager = null;
  private Location bestLocation = null;
  private boolean gpsProviderEnabled = false;
  private boolean networkProviderEnabled = false;

  private ScheduledExecutorService mTimeoutExecutorService = null;
  private ILocationObserver mObs = null;
  /**
   * Last-known fixes captured at start, used by locationIsCachedLocation to recognise a stale fix
   * the provider delivers again.
   */
  Location mGPSCacheLocation = null;
  Location mNetworkCacheLocation = null;
  long mStartTime = 0;
  /**
   * Written by the timeout thread and read in location callbacks, hence volatile; once true it
   * suppresses later success reports.
   */
  private volatile boolean mTimedOut = false;

  /**
   * A value of zero or less disables the timeout entirely in startTimer.
   */
  private int mTimeoutSeconds = 25;
  private int mSmallestDistance = 0;  // m
  private int mSmallestInterval = 1;   // sec

  public GeolocationManager(ILocationObserver observer) {
    mObs = observer;
    locationManager = (LocationManager)
        CoreBaseApplication.getCoreApplicationContext().getSystemService(Context.LOCATION_SERVICE);
  }

  private boolean checkProviderEnabled() {
    networkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    gpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    // Also refreshes the two provider flags that startListeningLocationUpdates and
    // evalLastLocation read, so it must run first.
    return (gpsProviderEnabled || networkProviderEnabled);
  }

  private void evalLastLocation(Location location) {

    if (location != null) {

      if (bestLocation == null) {
        // The first non-null fix becomes bestLocation even if it is cached or inaccurate, so
        // getLocation has something to return.
        bestLocation = location;
      }

      // Fresh GPS fixes always replace bestLocation; other fixes, and GPS fixes while GPS counts
      // as disabled, replace it only when accurate enough.
      if (gpsProviderEnabled && LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
        if (!locationIsCachedLocation(location)) {

          bestLocation = location; // we have a new best location found by GPS.

          if (validateAccuracy(location)) {
            stopTimer();
            if (mObs != null && !mTimedOut) {
              mObs.locationFinished(
                  ILocationObserver.ELocationFinisedCaused.eLocationSuccess, bestLocation);
            }
          } else {
            if (mObs != null) {
              // An inaccurate fresh GPS fix is reported as eLocationNotGood without stopping the
              // timer or updates, so the observer may receive several of these before a success or
              // the timeout.
              mObs.locationFinished(
                  ILocationObserver.ELocationFinisedCaused.eLocationNotGood, bestLocation);
            }
          }
        }
      } else {

        if (!locationIsCachedLocation(location)) {
          if (validateAccuracy(location)) {

            bestLocation = location;
            // Only the timer stops here; provider updates keep arriving until stopLocation removes
            // them.
            stopTimer();
            if (mObs != null && !mTimedOut) {
              mObs.locationFinished(
                  ILocationObserver.ELocationFinisedCaused.eLocationSuccess, bestLocation);
            }
          } // else ignore the location because it has too much error
        }
      }
    } else {
      LogHelper.w(TAG, "Got null for getBestLocation()");
    }
  }

  private boolean locationIsCachedLocation(final Location location) {
    LogHelper.d( TAG, "locationIsCachedLocation");
    Location cacheLocation = null;
    // A provider other than GPS or network has no cached fix, so its fixes are never treated as
    // cached.
    if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
      cacheLocation = mGPSCacheLocation;
    } else if (location.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
      cacheLocation = mNetworkCacheLocation;
    }
    if (cacheLocation != null) {
      if (location.getTime() == cacheLocation.getTime()) {
        LogHelper.d( TAG, "locationIsCachedLocation, same timestamp");
        return true;
      }
      // Exact coordinate equality counts as cached too, so a fresh fix at precisely the cached
      // position is also ignored.
      if (cacheLocation.getLatitude() == location.getLatitude()
          && cacheLocation.getLongitude() == location.getLongitude()) {
        LogHelper.d( TAG, "locationIsCachedLocation, same values");
        return true;
      }
    }
    return false;
  }

  private void startListeningLocationUpdates() throws SecurityException {

    LogHelper.d( TAG, "Start Listening Location Updates with accuracy: " + getAccuracy());

    if (gpsProviderEnabled) {
      // Captured before requesting updates so that an immediate redelivery of this fix is
      // recognised and skipped.
      mGPSCacheLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      if (mGPSCacheLocation != null) {
        LogHelper.d( TAG, "mGPSCacheLocation: " + mGPSCacheLocation.getProvider()
            + " " + mGPSCacheLocation.getTime() + " " + mGPSCacheLocation.getLatitude()
            + " " + mGPSCacheLocation.getLongitude() + " " + mGPSCacheLocation.getAccuracy());
      }
      // Interval is converted from seconds to milliseconds: the default of 1 gives 1000 ms; a
      // distance of 0 m asks for every fix.
      locationManager.requestLocationUpdates(
          LocationManager.GPS_PROVIDER,
          mSmallestInterval * 1000,// minTime we want times in ms
          mSmallestDistance,
          this);
    }

    if (networkProviderEnabled) {
      mNetworkCacheLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
      if (mNetworkCacheLocation != null) {
        LogHelper.d( TAG, "mNetworkCacheLocation: " + mNetworkCacheLocation.getProvider()
            + " " + mNetworkCacheLocation.getTime() + " " + mNetworkCacheLocation.getLatitude()
            + " " + mNetworkCacheLocation.getLongitude() + " " + mNetworkCacheLocation.getAccuracy());
      }
      locationManager.requestLocationUpdates(
          LocationManager.NETWORK_PROVIDER,
          mSmallestInterval * 1000, // minTime we want times in ms
          mSmallestDistance,
          this);
    }

    if (gpsProviderEnabled || networkProviderEnabled) {
      // Start time only feeds the elapsed-seconds log in onLocationChanged.
      mStartTime = SystemClock.elapsedRealtime();
      startTimer();
    }
  }

  private synchronized void startTimer() {

    // Reset on each start so a previous timeout does not silence success reports of a new run.
    mTimedOut = false;
    // We need to put a timing out for this location service
    if ((mTimeoutSeconds > 0) && (mTimeoutExecutorService == null)) {
      mTimeoutExecutorService = Executors.newScheduledThreadPool(1);

      Runnable command = new LocationTimeoutTask();
      if (mTimeoutExecutorService != null) {
        mTimeoutExecutorService.schedule(command, mTimeoutSeconds, TimeUnit.SECONDS);
      }
    }
  }

  private void stopListeningLocationUpdates() throws SecurityException {
    LogHelper.d(TAG, "Stop Listening Location Updates");
    stopTimer();
    locationManager.removeUpdates(this);
  }

  private synchronized void stopTimer() {
    // Cancel the Timeout when arriving
    if (mTimeoutExecutorService != null) {
      if (!mTimeoutExecutorService.isTerminated()) {
        // shutdownNow cancels the pending timeout; clearing the field tells LocationTimeoutTask
        // that a result already arrived.
        mTimeoutExecutorService.shutdownNow();
        mTimeoutExecutorService = null;
      }
    }
  }

  private boolean validateAccuracy(Location location) {
    boolean result = false;
    if (location != null) {
      // Lower accuracy values mean a tighter fix, so a value equal to the threshold still passes.
      if (location.getAccuracy() <= getAccuracy()) {
        result = true;
      }
    }
    return result;
  }

  public float getAccuracy() {
    return accuracy;
  }

  @Override
  public Location getFastLocation() {

    try {
      Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

      if ((gpsLocation != null) || (networkLocation != null)) {
        // GPS wins unless network is newer by more than 15 s: GPS at 100000 ms and network at
        // 110000 ms differ by 10000, giving GPS; network at 120000 ms differs by 20000, giving
        // network. A network fix older than the GPS one gives a negative difference, so GPS again.
        if (((gpsLocation != null) && (networkLocation == null)) ||
            (gpsLocation != null) && (networkLocation != null) &&
                (networkLocation.getTime() - gpsLocation.getTime()) <= TIME_15_SECS) {
          return gpsLocation;
        } else {
          return networkLocation;
        }
      }
    } catch (SecurityException e) {
      LogHelper.e(TAG,"Location permissions not guaranteed", e);
    }

    // Reached when neither provider has a last-known fix or the permission check throws.
    return null;
  }

  public Location getLocation() {
    if (bestLocation != null) {
      return bestLocation;
    } else {
      // Null until the first non-null fix reaches evalLastLocation.
      return null;
    }
  }

  public int getTimeout() {
    return mTimeoutSeconds;
  }

  @Override
  public void onLocationChanged(Location location) {


    LogHelper.d( TAG, "onLocationChanged provider " + location.getProvider());
    LogHelper.d(TAG, "onLocationChanged: " + location.getLatitude() + ", "
        + location.getLongitude());
    LogHelper.d( TAG, "onLocationChanged accuracy " + location.getAccuracy());

    // Get the time enlapsed
    long deltaSec = (SystemClock.elapsedRealtime() - mStartTime) / 1000;
    LogHelper.d( TAG, "onLocationChanged delta: " + Long.toString(deltaSec));

    evalLastLocation(location);
  }

  @Override
  public void onProviderDisabled(String provider) {
    LogHelper.d( TAG, "onProviderDisabled : " + provider);
  }

  @Override
  public void onProviderEnabled(String provider) {
    LogHelper.d(TAG,"onProviderEnabled : " + provider);
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
    LogHelper.d( TAG,"onStatusChanged");
    LogHelper.d( TAG,"provider : " + provider);
    LogHelper.d( TAG,"status : " + status);
  }

  @Override
  public void setAccuracy(long accuracy) {
    // The long argument is widened to the float threshold.
    this.accuracy = accuracy;
  }

  @Override
  public void setSmallestDelta(int smallestDelta) {
    mSmallestDistance = smallestDelta;
  }

  @Override
  public void setSmallestInterval(int smallestInterval) {
    mSmallestInterval = smallestInterval;
  }

  @Override
  public void setTimeout(int seconds) {
    mTimeoutSeconds = seconds;
  }

  @Override
  public void startLocation() {

    if (checkProviderEnabled()) {
      try {
        startListeningLocationUpdates();
      } catch (SecurityException e) {
        LogHelper.e(TAG,"Location permissions not guaranteed", e);
        // Reports a missing provider with a null location, the same outcome as when no provider is
        // enabled.
        if (mObs != null) {
          mObs.locationFinished(
              ILocationObserver.ELocationFinisedCaused.eLocationNoProvider, null);
        }
      }
    } else {
      LogHelper.e(TAG, "No Location Provider enabled");

      if (mObs != null) {
        mObs.locationFinished(
            ILocationObserver.ELocationFinisedCaused.eLocationNoProvider, null);
      }
    }
  }

  @Override
  public void stopLocation() {
    try {
      stopListeningLocationUpdates();
    } catch (SecurityException e) {
      LogHelper.e(TAG,"Location permissions not guaranteed", e);
    }
  }

  private class LocationTimeoutTask implements Runnable {
    @Override
    public void run() {
      LogHelper.d( TAG, "Timer out!!!");
      synchronized (GeolocationManager.this) {
        // A null executor means stopTimer already ran because a fix arrived or stopLocation was
        // called, so nothing is reported.
        if (mTimeoutExecutorService == null) {
          return;
        }
        // Set under the lock so a success racing with this timeout sees it and stays silent.
        mTimedOut = true;
      }
      // Runs on the timer's own executor thread; this removes the updates and shuts that executor
      // down.
      stopListeningLocationUpdates();
      if (mObs != null) {
        mObs.locationFinished(
            ILocationObserver.ELocationFinisedCaused.eLocationNotGood, null);
      }
    }
  }
}
