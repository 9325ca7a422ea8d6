/*
 * Builds the delete-vehicle body {"vehicleID": id}, using a lowercase key unlike the add-vehicle
 * body.
 */
package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import net.norlanex.bsm.bo.Vehicle;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteVehicleRequestDto extends BaseRequestDto {

	private final String TAG = DeleteVehicleRequestDto.class
			.getCanonicalName();

	public DeleteVehicleRequestDto(Vehicle vehicle) {
		super(null);

		AppLogger.logDebug(TAG, "DeleteVehicleRequestDto");

		jsonObject = new JSONObject();

		// A null vehicle throws NullPointerException out of the constructor, because only
		// JSONException is caught.
		try {
			jsonObject.put("vehicleID", vehicle.getVehicleID());
			
			AppLogger.logDebug(TAG, jsonObject.toString());
		} catch (JSONException ex) {
			AppLogger.logError(TAG, ex.getMessage());
		}

		set(jsonObject);
	}
}
