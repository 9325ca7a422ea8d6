/*
 * Builds the cancel-complaint body {"complaintCode": code}.
 */
package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelComplaintRequestDto extends BaseRequestDto {

	private final String TAG = CancelComplaintRequestDto.class
			.getCanonicalName();

	public CancelComplaintRequestDto(String complaintCode) {
		super(null);

		AppLogger.logDebug(TAG, "CancelComplaintRequestDto");

		jsonObject = new JSONObject();

		// A null code leaves the body as an empty object instead of failing, so there is still a
		// body to send.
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
