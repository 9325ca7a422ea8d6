/*
 * Groups location samples that lie within 300 m of a moving center and labels the group by when it
 * was visited. Each added sample re-centres the cluster on the midpoint of the samples' bounding
 * box and adds to a weekday morning, evening or other-time counter, and classify turns those
 * counters into HOME, WORK or OTHER. PARKING and MAP clusters are built around one known point
 * with no sample list, and their center is fixed at construction. getCenter returns the plain
 * average of the samples, computed once and then cached, while addLocation measures distance from
 * the bounding-box midpoint.
 */
package mobi.valterex.sdk.tracking;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;

public class LocationCluster {
	/**
	 * Read only once, when ClusterType is initialised, so changing it afterwards does not change
	 * PARKING's weight.
	 */
	public static float parkingWeight = 0.05f;
	/**
	 * Read only once, when ClusterType is initialised, so changing it afterwards does not change
	 * MAP's weight.
	 */
	public static float mapWeight = 0.05f;

	/** Enum przedstawiający kategorie skupisk lokalizacji. */
	public enum ClusterType {
		OTHER(0.01f),
		HOME(0.01f),
		WORK(0.01f),
		PARKING(parkingWeight),
		MAP(mapWeight);

		private final float weight;

		ClusterType(float weight) {
			this.weight = weight;
		}

		/** Zwraca wagę typu skupiska. */
		public float getWeight() {
			return this.weight;
		}
	}

	private ClusterType type;
	/**
	 * Reference point for the 300 m test in addLocation; replaced by the bounding-box midpoint
	 * after every added sample.
	 */
	private LocationSample center;
	/**
	 * Left null for PARKING and MAP clusters; otherwise it holds every accepted sample, the first
	 * one included.
	 */
	private ArrayList<LocationSample> locations;

	private int morningCount;
	private int eveningCount;
	private int otherTimeCount;

	/**
	 * Set at construction for PARKING and MAP, otherwise filled on the first getCenter call; later
	 * addLocation calls do not clear it.
	 */
	private LocationSample cachedCenter;

	public LocationCluster(ClusterType type, LocationSample location) {

		this.type = type;
		this.center = location;
		this.locations = null;

		// A fixed-point cluster records no visit time and is not classified, so it keeps the type
		// it was given.
		if (type == ClusterType.PARKING || type == ClusterType.MAP) {
			// dla parkingu i mapy środek jest znany od razu

			this.cachedCenter = this.center;

		} else {
			this.locations = new ArrayList<LocationSample>();
			this.locations.add(location);

			this.recordVisitTime(location.getTime());
			this.classify();
		}
	}

	/** Przelicza współrzędne środka geometrycznego skupiska.  */
	private void recomputeCenter() {

		// Bounding-box midpoint of all samples, not their average; it is stored in a new center
		// object.
		LocationSample first = this.locations.get(0);

		// Obie wartości startują od pierwszego punktu.
		LatLng northEast = new LatLng(first.getLatitude(), first.getLongitude());
		// Both corners start at the first sample, so a single-sample cluster yields that sample's
		// own coordinates.
		LatLng southWest = new LatLng(first.getLatitude(), first.getLongitude());

		// Ustaw east i west na skrajne wartości współrzędnych.
		for (LocationSample l : this.locations) {
			double south = Math.min(southWest.latitude, l.getLatitude());
			double west = Math.min(southWest.longitude, l.getLongitude());
			double north = Math.max(northEast.latitude, l.getLatitude());
			double east = Math.max(northEast.longitude, l.getLongitude());

			southWest = new LatLng(south, west);
			northEast = new LatLng(north, east);
		}

		double southWestLatitude = southWest.latitude;
		double southWestLongitude = southWest.longitude;

		// Midpoint of the box; for example latitudes 52.10 and 52.20 give 52.10 + 0.10 / 2 =
		// 52.15.
		double lat = southWestLatitude + (northEast.latitude - southWestLatitude)
				/ 2;
		double lng = southWestLongitude + (northEast.longitude - southWestLongitude)
				/ 2;

		// Ustaw środek
		this.center = new LocationSample(lat, lng, this.center.getTime(), 0f);
	}

	public boolean addLocation(LocationSample locationSample, long time) {
		// The distance is in metres and is measured from the current center, so the acceptance
		// radius follows the cluster as it grows.
		if (center.distanceTo(locationSample) > 300) {
			return false;
		}

		locations.add(locationSample);

		this.recomputeCenter();
		// The visit time comes from the time argument rather than from the sample, although
		// ClusterBuilder passes the sample's own time.
		this.recordVisitTime(time);

		this.classify();
		return true;
	}

	public int size() {
		return locations.size();
	}

	public void classify() {
		// A type wins only with a strict majority; for example morning 2, evening 2 and other 1
		// gives OTHER because of the tie.
		if (this.morningCount > this.eveningCount && this.morningCount > this.otherTimeCount) {
			this.type = ClusterType.HOME;
		} else if (this.eveningCount > this.morningCount && this.eveningCount > this.otherTimeCount){
			this.type = ClusterType.WORK;
		} else {
			this.type = ClusterType.OTHER;
		}
	}

	/** Zwraca wagę typu skupiska. */
	public float getTypeWeight() {
		return this.type.getWeight();
	}

	@Override
	public String toString() {
		return "ClusterItem [mLocations=" + (locations != null ? locations.toString() : "null")
				+ ", mCenterPoint=" + center + "]";
	}

	/**
	 * Zwraca współrzędne środka.
	 * @return Wartość lazy-loaded przechowywana w polu cachedCenter.
	 */
	public LocationSample getCenter() {

		if (cachedCenter != null) {
			return cachedCenter;
		}

		// Unweighted mean of all samples, unlike the bounding-box midpoint used for the distance
		// test.
		double avgLatitude = 0d;
		double avgLongitude = 0d;
		for (LocationSample locationSample: locations) {
			avgLatitude += locationSample.getLatitude();
			avgLongitude += locationSample.getLongitude();
		}
		avgLatitude /= locations.size();
		avgLongitude /= locations.size();

		// The cached center is stamped with the current time, not with any sample's time.
		long timestamp = System.currentTimeMillis();
		cachedCenter = new LocationSample(avgLatitude, avgLongitude, timestamp, 0f);

		return cachedCenter;
	}

	/**
	 * Uses the device's default time zone, so the same UTC instant can fall into different buckets
	 * on different devices.
	 */
	private void recordVisitTime(long utcTime) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(utcTime);

		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		// Weekend visits change no counter at all.
		if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
			return;
		}

		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// Hours 8 to 11 cover 08:00 to 11:59 and hours 18 to 21 cover 18:00 to 21:59; any other
		// weekday hour counts as other time.
		if (hour >= 8 && hour <= 11) {
			this.morningCount++;
		} else if (hour >= 18 && hour <= 21) {
			this.eveningCount++;
		} else {
			this.otherTimeCount++;
		}
	}
}
