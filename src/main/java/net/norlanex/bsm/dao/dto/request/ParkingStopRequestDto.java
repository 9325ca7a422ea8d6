/*
 * Builds the parking-stop request body and also keeps the same five values in fields with getters
 * and setters. The constructor stores each argument through its setter, then puts the arguments
 * into an inner object wrapped under "parkingStopRequestDTO" and passes that wrapper to the
 * inherited set. The fields and the JSON are separate: a later setter call changes what the getter
 * returns but not the body already built.
 */
package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;
import app.time.DateUtils2;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request for stop a parking.
 */
public class ParkingStopRequestDto extends BaseRequestDto implements Serializable {
    private final String TAG = ParkingStopRequestDto.class.getCanonicalName();
    /**
     * Fixed serialization version; changing it makes instances serialized with the current value
     * fail to deserialize.
     */
    private static final long serialVersionUID = 227046707947148792L;


    private int tickeId;

    private double latitude;

    private double longitude;

    private Calendar stopDate;

    private long userId;

    /**
     * Creates the {@link ParkingStopRequestDto} instance.
     *
     * @param tickeId The parking ticket id.
     * @param latitude The GPS latitude
     * @param longitude The GPS longitude.
     * @param stopDate The parking stop datetime.
     * @param userId The user in session id.
     */
    public ParkingStopRequestDto (int tickeId,
                                  double latitude,
                                  double longitude,
                                  Calendar stopDate,
                                  long userId)
    {
        super (null);
        AppLogger.logDebug (TAG, "ParkingStopRequestDto");
        this.setTickeId (tickeId);
        this.setLatitude (latitude);
        this.setLongitude (longitude);
        this.setStopDate (stopDate);
        this.setUserId (userId);

        JSONObject obj = new JSONObject ();
        jsonObject = new JSONObject ();
        // If any put throws JSONException, the remaining keys are skipped and the wrapper key is
        // never added; for example a NaN latitude, which org.json rejects, leaves the outer object
        // empty when it reaches set.
        try {
            obj.put ("TicketID", tickeId);
            obj.put ("Latitude", latitude);
            obj.put ("Longitude", longitude);
            // StopDate carries whatever DateUtils2.toTicks returns for stopDate; the Calendar
            // itself is kept only in the field.
            obj.put ("StopDate", DateUtils2.toTicks (stopDate));
            obj.put ("UserID", userId);
            AppLogger.logDebug (TAG, obj.toString ());
            jsonObject.put ("parkingStopRequestDTO", obj);
            AppLogger.logDebug (TAG, jsonObject.toString ());
        } catch (JSONException e) {
            AppLogger.logError (TAG, e.getMessage ());
        }
        set (jsonObject);
    }

    public double getLatitude ()
    {
        return latitude;
    }

    public double getLongitude ()
    {
        return longitude;
    }

    public Calendar getStopDate ()
    {
        return stopDate;
    }

    public int getTickeId ()
    {
        return tickeId;
    }

    public long getUserId ()
    {
        return userId;
    }

    public void setLatitude (double latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude (double longitude)
    {
        this.longitude = longitude;
    }

    public void setStopDate (Calendar stopDate)
    {
        this.stopDate = stopDate;
    }

    public void setTickeId (int tickeId)
    {
        this.tickeId = tickeId;
    }

    public void setUserId (long userId)
    {
        this.userId = userId;
    }
}
