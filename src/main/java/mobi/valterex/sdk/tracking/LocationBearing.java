/*
 * Pairs a Location with a bearing-like number, which callers may set to a raw bearing or to a
 * bearing difference.
 */
package mobi.valterex.sdk.tracking;

import android.location.Location;

public class LocationBearing
{
    private double bearing;
    private Location location;
    public LocationBearing(Location location, double bearing) {
        this.bearing = bearing;
        this.location = location;
    }
    public double getBearing() {
        return bearing;
    }

    public Location getLocation() {
        return location;
    }

    public float getSpeedKmh() {
        // Converts m/s to km/h: 10 m/s gives 36 km/h.
        return  location.getSpeed() * 3.6f;
    }
}
