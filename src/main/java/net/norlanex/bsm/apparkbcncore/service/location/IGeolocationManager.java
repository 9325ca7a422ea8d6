/*
 * Contract for a location source configured through setters, then started and stopped;
 * GoogleGeolocationManager implements it.
 */
package net.norlanex.bsm.apparkbcncore.service.location;

import android.location.Location;

public interface IGeolocationManager {
    Location getFastLocation();
    void setAccuracy(long mininumAccuracy);
    void setSmallestDelta(int smallestDelta);
    void setSmallestInterval(int mSmallestInterval);
    void setTimeout(int segundos);
    void startLocation();
    void stopLocation();
}
