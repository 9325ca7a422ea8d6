/*
 * Builds the change-password body, holding the two passwords under "oldPassword" and
 * "newPassword".
 */
package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequestDto extends BaseRequestDto {
	
	private final String TAG = ChangePasswordRequestDto.class.getCanonicalName();

	public ChangePasswordRequestDto(String oldPassword, String newPassword) {
		super(null);

		final JSONObject jsonReq = new JSONObject();
		
		// This empty object is never sent, because set(jsonReq) replaces it. If a put fails part
		// way, the body holds only the keys put before the failure.
		jsonObject = new JSONObject();

		try {
			jsonReq.put("oldPassword", oldPassword);
			jsonReq.put("newPassword", newPassword);

			// The request body holds both passwords, so only the request name is logged
			AppLogger.logDebug(TAG, "ChangePasswordRequestDto");
		} catch (JSONException ex) {
			AppLogger.logError(TAG, ex.getMessage());
		}

		set(jsonReq);
	}
}
