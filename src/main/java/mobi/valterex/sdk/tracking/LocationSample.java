/*
 * Immutable-time location point holding latitude, longitude, timestamp and accuracy. It converts
 * to and from Android Location. Both distanceTo overloads return the distance in metres computed
 * by Location.distanceBetween, and LocationCluster relies on them for its 300 m radius test.
 */
package mobi.valterex.sdk.tracking;

import android.location.Location;

public class LocationSample {
	private double latitude;
	private double longitude;
	private long time;
	private float accuracy;

	public LocationSample(Location location) {
		// Copies the four values out of the Location, so later changes to that Location do not
		// reach this sample.
		this(
				location.getLatitude(), location.getLongitude(), location.getTime(),
				location.getAccuracy());
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public long getTime() {
		return time;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float distanceTo(Location location) {
		float[] result = new float[1];

		Location.distanceBetween(
				this.latitude, this.longitude,
				location.getLatitude(), location.getLongitude(),
				result);

		// Location.distanceBetween puts the distance in metres in the first slot of the result
		// array.
		return result[0];
	}

	public float distanceTo(LocationSample sample) {
		float[] result = new float[1];

		Location.distanceBetween(
				this.latitude, this.longitude,
				sample.getLatitude(), sample.getLongitude(),
				result);

		return result[0];
	}

	public LocationSample(double latitude, double longitude, long time, float accuracy) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = time;
		this.accuracy = accuracy;
	}

	public Location toLocation() {
		// The provider name given to the rebuilt Location is the fixed string "pl".
		Location location = new Location("pl");

		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(time);
		location.setAccuracy(accuracy);

		return location;
	}

	public float getAccuracy() {
		return accuracy;
	}
}
