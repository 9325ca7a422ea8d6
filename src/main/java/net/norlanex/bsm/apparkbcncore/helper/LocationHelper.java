package net.norlanex.bsm.apparkbcncore.helper;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Helper class which provides useful operations in location utils
 */
public class LocationHelper {

    private static final String TAG = LogHelper.makeLogTag(LocationHelper.class);
    /**
     * Mean Earth radius in kilometres, which keeps the intermediate distance in km until it is
     * converted to metres.
     */
    private static final int EARTH_RADIUS = 6371; // Approx
    private static final int NANOS_TO_MILIS_CONVERSION = 1000000;

    private LocationHelper() {
        throw new AssertionError();
    }

    /**
     * Utility function to check if two locations are the same or not
     * @param location1 - location to compare
     * @param location2 - location to compare
     * @return flag
     */
    public static boolean areSameLocation(Location location1, Location location2) {
        // Uses exact double equality, so coordinates that differ by any rounding count as
        // different locations. Both arguments must be non-null.
        return location1.getLatitude() == location2.getLatitude()
                && location1.getLongitude() == location2.getLongitude();
    }

    /**
     * Function obtains the distance between two coordinates
     * @param latitude1 latitude of initial point
     * @param longitude1 longitude of initial point
     * @param latitude2 latitude of end point
     * @param longitude2 longitude of end point
     * @return Distance between two points in meters
     */
    public static double getDistanceBetween(double latitude1, double longitude1, double latitude2, double longitude2) {
        // Obtains radial distance in km
        Double dLat = Math.toRadians(latitude2 - latitude1);
        // This is the haversine formula, where a is the squared half-chord between the points and
        // c is the central angle in radians.
        Double dLon = Math.toRadians(longitude2 - longitude1);
        Double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2)) *
                        Math.sin(dLon / 2) * Math.sin(dLon / 2);
        Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        Double distance = EARTH_RADIUS * c;

        // Distance in meters
        distance = distance * 1000;
        // The square root of the square returns the absolute value of the distance, which is never
        // negative anyway.
        return Math.sqrt(Math.pow(distance, 2));
    }

    /**
     * Function obtains the time elapsed since the location was obtained
     * @param location - location to get elapsed time
     * @return Elapsed time in millis
     */
    public static double getLocationElapsedTime(Location location) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From API 17 the monotonic elapsed realtime clock is used, which is not affected by
            // wall clock changes.
            double timeSince = SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos();
            return timeSince / NANOS_TO_MILIS_CONVERSION;
        } else {
            // Older devices fall back to wall clock time, which can be off if the system clock has
            // been changed.
            return System.currentTimeMillis() - location.getTime();
        }
    }

    /**
     * Function checks if device location is enable or not
     * @param context - context to get content resolver
     * @return Location enabled flag
     */
    public static boolean isLocationEnabled(Context context) {
        boolean enabled;
        //If it's Android version Kitkat or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Defaults to OFF, so a missing setting counts as location disabled.
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                LogHelper.e(TAG, "Location setting not found", e);
            }
            enabled = locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Before KitKat an empty or null list of allowed providers means location is off.
            enabled = !TextUtils.isEmpty(locationProviders);
        }
        return enabled;
    }
}
