/*
 * Builds the body {"privacyPolicyID": id} for accepting a privacy policy.
 */
package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptPrivacyPolicyRequestDto extends BaseRequestDto {

	private final String TAG = AcceptPrivacyPolicyRequestDto.class
			.getCanonicalName();
	
	public AcceptPrivacyPolicyRequestDto(int privacyPolicyId) {
		super(null);

		final JSONObject jsonReq = new JSONObject();

		// The body starts as an empty object, so if the put fails, set still receives a non-null
		// body instead of the inherited null default.
		jsonObject = new JSONObject();

		try {
			jsonReq.put("privacyPolicyID", privacyPolicyId);

			AppLogger.logDebug(TAG, jsonReq.toString());

			jsonObject = jsonReq;

			AppLogger.logDebug(TAG, jsonObject.toString());
		} catch (JSONException ex) {
			AppLogger.logError(TAG, ex.getMessage());
		}

		set(jsonObject);
	}
}
