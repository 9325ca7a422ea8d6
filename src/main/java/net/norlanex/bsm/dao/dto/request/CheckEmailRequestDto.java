/*
 * Builds the email-check body {"email": address}.
 */
package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckEmailRequestDto extends BaseRequestDto {

	private final String TAG = CheckEmailRequestDto.class
			.getCanonicalName();

	public CheckEmailRequestDto(String email) {
		super(null);

		AppLogger.logDebug(TAG, "CheckEmailRequestDto");

		jsonObject = new JSONObject();

		// A null email sends an empty object; the constructor neither throws nor leaves the body
		// null.
		if (email != null) {
			try {
				jsonObject.put("email", email);
				
				AppLogger.logDebug(TAG, jsonObject.toString());
			} catch (JSONException ex) {
				AppLogger.logError(TAG, ex.getMessage());
			}

		}

		set(jsonObject);
	}
}
