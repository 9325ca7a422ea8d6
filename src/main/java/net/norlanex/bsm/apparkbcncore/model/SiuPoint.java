/*
 * Holds a latitude and longitude fixed at construction; SiuMapActivity places a section's info
 * marker on its first point.
 */
package net.norlanex.bsm.apparkbcncore.model;

/**
 * Immutable geographic point of a section.
 */
public class SiuPoint {
	private final double mLatitude;
	private final double mLongitude;

	public SiuPoint(double latitude, double longitude) {
		this.mLatitude = latitude;
		this.mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
