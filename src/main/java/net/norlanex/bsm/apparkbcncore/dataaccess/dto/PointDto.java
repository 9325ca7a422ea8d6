package net.norlanex.bsm.apparkbcncore.dataaccess.dto;

import com.google.gson.annotations.SerializedName;

/**
 * One point of a section's polygon, under the same keys the request uses for a position.
 */
public class PointDto {
    /**
     * The latitude of the point
     */
    @SerializedName("Latitude")
    private final double mLatitude;

    /**
     * The longitude of the point
     */
    @SerializedName("Longitude")
    private final double mLongitude;

    public PointDto(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
