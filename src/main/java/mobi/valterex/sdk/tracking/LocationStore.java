/*
 * Keeps a persisted history of at most 100 parking samples in Settings2 and answers queries on the
 * newest ones. The singleton loads the stored string on first use, and every addParking rewrites
 * the whole queue. getNearestLocation compares the latest three samples with ParkingTracker's
 * start location.
 */
package mobi.valterex.sdk.tracking;

import android.content.Context;
import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class LocationStore {

    private Settings2 settings;

    private Queue<LocationSample> parkings;

    private static LocationStore instance;

    public static synchronized LocationStore getInstance(Context context) {
        if (instance == null) {
            instance = new LocationStore();
            instance.loadHistory(context);
        }
        return instance;
    }

    /**
     * Picks, among the three newest samples, the one closest in meters to the start location, but
     * only if it is under 1500 m away. For example, samples 400 m and 2000 m away yield the 400 m
     * one. An empty history, or samples all 1500 m or more away, yield the start location itself.
     */
    public static Location getNearestLocation(Context context) {
        ArrayList<LocationSample> recentList = getInstance(context).getRecent(3);
        ParkingTracker tracker = ParkingTracker.getInstance();
        if (recentList == null) {
            return tracker.getStartLocation();
        }
        Location startLocation = tracker.getStartLocation();
        float nearestDistance = Float.MAX_VALUE;
        LocationSample nearest = null;
        for (LocationSample ls : recentList) {
            float dist = ls.toLocation().distanceTo(startLocation);
            if (dist < nearestDistance) {
                nearest = ls;
                nearestDistance = dist;
            }
        }
        if (nearestDistance < 1500) {
            return nearest.toLocation();
        }
        return tracker.getStartLocation();
    }

    private void loadHistory(Context context) {
        settings = Settings2.getInstance(context);
        // deserialize returns null on any parse failure, so a missing or unreadable stored value
        // leads to an empty history.
        parkings = deserialize(settings.getParking());
        if (parkings == null) {
            parkings = new LinkedList<>();
        }
    }

    public void addParking(LocationSample parking) {
        // Drops the oldest entries until there is room, so the queue never goes past 100; at 100
        // entries, one is removed before adding.
        while (parkings.size() >= 100) {
            parkings.remove();
        }
        parkings.add(parking);
        String json = serialize(parkings);
        DebugLog.logMessage("Parking " + parkings.size() + " added: " + parking.getLatitude() + " , "
                + parking.getLongitude());
        settings.setParking(json);
    }

    /**
     * Returns the live queue, so changes made by callers bypass the 100-entry limit and are not
     * persisted.
     */
    public Queue<LocationSample> getParkings() {
        return parkings;
    }

    private String serialize(Queue<LocationSample> src) {
        return new Gson().toJson(src);
    }

    private Queue<LocationSample> deserialize(String json) {
        try {
            Queue<LocationSample> p = (Queue<LocationSample>) new Gson().fromJson(json,
                    new TypeToken<Queue<LocationSample>>() {
                    }.getType());
            return p;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns up to numLocs samples, newest first: for a queue a, b, c, d and numLocs 3, the
     * result is d, c, b. A negative numLocs makes the ArrayList constructor throw.
     */
    public ArrayList<LocationSample> getRecent(int numLocs) {
        LinkedList<LocationSample> copy = new LinkedList<LocationSample>(parkings);
        ArrayList<LocationSample> result = new ArrayList<LocationSample>(numLocs);
        if (numLocs > copy.size())
            numLocs = copy.size();
        for (int i = 1; i <= numLocs; i++) {
            result.add(copy.get(copy.size() - i));
        }
        return result;
    }

    private LocationStore() {
    }
}
