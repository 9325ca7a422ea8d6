package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request for send parking start.
 */
public class ParkingStartRequestDto extends BaseRequestDto
{
    private final String TAG = ParkingStartRequestDto.class.getCanonicalName();

    /**
     * The constructor for {@link ParkingStartRequestDto} object
     *
     * @param latitude The parking start latitude
     * @param longitude The parking start longitude
     * @param sectionId The street section parking id.
     * @param confId The parking configuration id,
     * @param vehicleId The selected {@link net.norlanex.bsm.bo.Vehicle} id.
     * @param reserved Not sent in the request.
     * @param stopTicketId The stop ticket id.
     */
    public ParkingStartRequestDto (double latitude,
                                   double longitude,
                                   int sectionId,
                                   int confId,
                                   int vehicleId,
                                   int reserved,
                                   int stopTicketId)
    {
        super (null);
        AppLogger.logDebug (TAG, "ParkingStartRequestDto");
        JSONObject obj = new JSONObject ();
        jsonObject = new JSONObject ();
        try {
            obj.put ("Latitude", latitude);
            obj.put ("Longitude", longitude);
            obj.put ("SectionID", sectionId);
            obj.put ("ConfID", confId);
            obj.put ("VehicleID", vehicleId);
            // Only these six fields are sent, wrapped in parkingStartRequestDTO; any failure to
            // put a value is logged and the partial body is still set.
            obj.put ("StopTicketID", stopTicketId);
            AppLogger.logDebug (TAG, obj.toString ());
            jsonObject.put ("parkingStartRequestDTO", obj);
            AppLogger.logDebug (TAG, jsonObject.toString ());
        } catch (JSONException e) {
            AppLogger.logError (TAG, e.getMessage ());
        }
        set (jsonObject);
    }
}
