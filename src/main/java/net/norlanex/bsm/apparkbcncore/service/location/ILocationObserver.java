/*
 * Callback contract for location results: locationFinished gets a cause, and in
 * GoogleGeolocationManager a non-null location only with eLocationSuccess; eLocationNotGood
 * follows a timeout, eLocationNoProvider a disabled setting, missing permission or connection
 * failure.
 */
package net.norlanex.bsm.apparkbcncore.service.location;

import android.location.Location;

public interface ILocationObserver {

    public static enum ELocationFinisedCaused {eLocationSuccess, eLocationNotGood, eLocationNoProvider}

    public static final String ACTION_VALID_LOCATION_ACQUIRED = "net.norlanex.geolocationservice.VALID_LOCATION_ACQUIRED";
    public static final String ACTION_NO_VALID_LOCATION_ACQUIRED = "net.norlanex.geolocationservice.NO_VALID_LOCATION_ACQUIRED";
    public static final String ACTION_NO_VALID_LOCATION_PROVIDERS = "net.norlanex.geolocationservice.NO_VALID_LOCATION_PROVIDERS";
    public static final String LOCATION_DATA = "LOCATION_DATA";
    void locationFinished(ELocationFinisedCaused eLocationCaused, Location currentLocation);
}
