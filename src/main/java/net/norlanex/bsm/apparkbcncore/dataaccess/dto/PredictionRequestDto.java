package net.norlanex.bsm.apparkbcncore.dataaccess.dto;

/**
 * Field names match the JSON keys, because no SerializedName annotations are used here; renaming
 * them changes the request body.
 */
public class PredictionRequestDto {
    /**
     * The latitude of the parking
     */
    private final double Latitude;
    /**
     * The longitude of the parking
     */
    private final double Longitude;
    /**
     * The datetime from which predictions will be created
     */
    private final long DateTime;

    public PredictionRequestDto(double latitude, double longitude, long dateTime) {
        this.Latitude = latitude;
        this.Longitude = longitude;
        this.DateTime = dateTime;
    }

    public long getDateTime() {
        return DateTime;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }
}
