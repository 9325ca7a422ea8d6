/*
 * Holds a location, zone type and minimum accuracy for a request; the SerializedName annotations
 * give Gson the JSON key for each field, such as "Latitude".
 */
package net.norlanex.bsm.bo;

import com.google.gson.annotations.SerializedName;

public class ConfigurationsRequest {

	@SerializedName("Latitude")
	private double latitude;

	@SerializedName("Longitude")
	private double longitude;

	@SerializedName("ZoneTypeID")
	private int zoneTypeID;

	@SerializedName("MinAccuracy")
	private float minAccuracy;

	/**
	 * Sets all four fields at once; the setters below can change them one by one, and no getters
	 * are declared.
	 */
	public ConfigurationsRequest(double latitude, double longitude, int zoneTypeID, float minAccuracy) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.zoneTypeID = zoneTypeID;
		this.minAccuracy = minAccuracy;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setMinAccuracy(float minAccuracy) {
		this.minAccuracy = minAccuracy;
	}

	public void setZoneTypeID(int zoneTypeID) {
		this.zoneTypeID = zoneTypeID;
	}
}
