/*
 * Builds the add-vehicle body by nesting the vehicle's ID, alias, plate, international flag and
 * type ID under "vehicleDTO", for example {"vehicleDTO":{"VehicleID":3,"Alias":"a",...}}.
 */
package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import net.norlanex.bsm.bo.Vehicle;

import org.json.JSONException;
import org.json.JSONObject;

public class AddVehicleRequestDto extends BaseRequestDto {

	private final String TAG = AddVehicleRequestDto.class.getCanonicalName();

	public AddVehicleRequestDto(Vehicle vehicle) {
		super(null);

		AppLogger.logDebug(TAG, "AddVehicleRequestDto");

		final JSONObject jsonReq = new JSONObject();

		jsonObject = new JSONObject();

		// A null vehicle throws NullPointerException out of the constructor, since only
		// JSONException is caught. Any getter that returns null drops its key, because org.json's
		// put removes a key whose value is null.
		try {
			jsonReq.put("VehicleID", vehicle.getVehicleID());
			jsonReq.put("Alias", vehicle.getAlias());
			jsonReq.put("Plate", vehicle.getPlate());
			jsonReq.put("IsInternational", vehicle.isIsInternational());
			jsonReq.put("VehicleTypeID", vehicle.getVehicleTypeID());

			AppLogger.logDebug(TAG, jsonReq.toString());

			jsonObject.put("vehicleDTO", jsonReq);

			AppLogger.logDebug(TAG, jsonObject.toString());
		} catch (JSONException ex) {
			AppLogger.logError(TAG, ex.getMessage());
		}

		set(jsonObject);
	}
}
