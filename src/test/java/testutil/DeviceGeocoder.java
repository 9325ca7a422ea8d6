package testutil;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the device's geocoder (Robolectric has no forward search inside a box): a small list
 * of known places. A name search returns the places whose address holds the text, inside the box;
 * a reverse lookup the places within 200 m, nearest first.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    private static final List<Address> PLACES = new ArrayList<>();
    /** When set, lookups answer null, as a device geocoder with no backend does. */
    private static boolean answersNull;

    public static void answerNull(boolean on) {
        answersNull = on;
    }

    public static void addPlace(String addressLine, double latitude, double longitude) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, addressLine);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        PLACES.add(address);
    }

    @Resetter
    public static void reset() {
        PLACES.clear();
        answersNull = false;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        if (answersNull) return null;
        List<Address> found = new ArrayList<>();
        for (Address a : PLACES) {
            if (distance(a, latitude, longitude) <= 200) found.add(a);
        }
        found.sort((x, y) -> Float.compare(distance(x, latitude, longitude), distance(y, latitude, longitude)));
        return found.subList(0, Math.min(maxResults, found.size()));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults, double lowerLeftLatitude,
            double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) {
        if (answersNull) return null;
        List<Address> found = new ArrayList<>();
        for (Address a : PLACES) {
            if (a.getAddressLine(0).toLowerCase(Locale.ROOT).contains(name.trim().toLowerCase(Locale.ROOT))
                    && a.getLatitude() >= lowerLeftLatitude && a.getLatitude() <= upperRightLatitude
                    && a.getLongitude() >= lowerLeftLongitude && a.getLongitude() <= upperRightLongitude
                    && found.size() < maxResults) {
                found.add(a);
            }
        }
        return found;
    }

    private static float distance(Address a, double latitude, double longitude) {
        float[] result = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), latitude, longitude, result);
        return result[0];
    }
}
