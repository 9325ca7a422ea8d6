/*
 * Builds the vehicle-update body by copying five Vehicle properties into an inner object wrapped
 * under "vehicleDTO" and passing it to the inherited set.
 */
package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import net.norlanex.bsm.bo.Vehicle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request for update a {@link Vehicle}.
 */
public class UpdateVehicleRequestDto extends BaseRequestDto
{
    private final String TAG = UpdateVehicleRequestDto.class.getCanonicalName();

    /**
     * The constructor for {@link UpdateVehicleRequestDto} object
     *
     * @param vehicle The vehicle DTO.
     *
     */
    public UpdateVehicleRequestDto (Vehicle vehicle)
    {
        super (null);
        AppLogger.logDebug (TAG, "AddVehicleRequestDto");
        JSONObject obj = new JSONObject ();
        jsonObject = new JSONObject ();
        try {
            // The vehicle must be non-null: getVehicleID on null throws NullPointerException,
            // which the JSONException handler does not catch, so the constructor fails before set.
            obj.put ("VehicleID", vehicle.getVehicleID ());
            obj.put ("Alias",vehicle.getAlias ());
            obj.put ("Plate", vehicle.getPlate ());
            obj.put ("IsInternational", vehicle.isIsInternational ());
            obj.put ("VehicleTypeID", vehicle.getVehicleTypeID ());
            AppLogger.logDebug (TAG,obj.toString ());
            jsonObject.put ("vehicleDTO" , obj);
            AppLogger.logDebug (TAG, jsonObject.toString ());
        } catch (JSONException e) {
            AppLogger.logError (TAG,e.getMessage ());
        }
        // After a JSONException the wrapper key is missing, so set receives an empty outer object.
        set (jsonObject);
    }
}
