/*
 * Builds the body {"complaintCode": code} used to check a complaint's state.
 */
package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckComplaintRequestDto extends BaseRequestDto {

	private final String TAG = CheckComplaintRequestDto.class
			.getCanonicalName();

	public CheckComplaintRequestDto(String complaintCode) {
		super(null);

		AppLogger.logDebug(TAG, "CheckComplaintRequestDto");

		jsonObject = new JSONObject();

		// With a null code the body is {} rather than an exception, and set still stores that
		// empty object.
		if (complaintCode != null) {
			try {
				jsonObject.put("complaintCode", complaintCode);
				
				AppLogger.logDebug(TAG, jsonObject.toString());
			} catch (JSONException ex) {
				AppLogger.logError(TAG, ex.getMessage());
			}

		}

		set(jsonObject);
	}
}
