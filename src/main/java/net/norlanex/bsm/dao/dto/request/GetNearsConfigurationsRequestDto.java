package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get the configurations near request for parking.
 */
public class GetNearsConfigurationsRequestDto extends BaseRequestDto
{
    private final String TAG = GetNearsConfigurationsRequestDto.class.getCanonicalName();

    /**
     * Creates the {@link GetNearsConfigurationsRequestDto} object
     *
     * @param latitude The latitude where the configurations are being searched.
     * @param longitude The longitude where the configurations are being searched.
     * @param zoneTypeId The zone type id.
     * @param accuracyMeters The minimum accuracy to be searched.
     */
    public GetNearsConfigurationsRequestDto (double latitude,double longitude,int zoneTypeId,double accuracyMeters)
    {
        // Passes null to the base; the body is built below and stored with set once it is
        // complete.
        super (null);
        AppLogger.logDebug (TAG,"GetNearsConfigurationsRequestDto");
        JSONObject obj = new JSONObject ();
        jsonObject = new JSONObject ();
        try {
            obj.put ("Latitude" , latitude);
            obj.put ("Longitude", longitude);
            obj.put ("ZoneTypeID", zoneTypeId);
            // The accuracy argument is sent under the key MinAccuracy, while the JSON wraps these
            // four fields in configurationsRequestDTO.
            obj.put ("MinAccuracy", accuracyMeters);
            AppLogger.logDebug (TAG,obj.toString ());
            jsonObject.put ("configurationsRequestDTO",obj);
            AppLogger.logDebug (TAG,jsonObject.toString ());
        } catch (JSONException e) {
            AppLogger.logError (TAG,e.getMessage ());
        }
        // Reached even after a JSONException, so a partly filled body can still be stored.
        set (jsonObject);
    }
}
