/*
 * Builds an empty JSON body for fetching the current privacy policy, stored with set so
 * getJsonObject returns an object.
 */
package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import org.json.JSONObject;

public class GetCurrentPrivacyPolicyRequestDto extends BaseRequestDto {

	private final String TAG = GetCurrentPrivacyPolicyRequestDto.class
			.getCanonicalName();

	public GetCurrentPrivacyPolicyRequestDto() {
		super(null);

		AppLogger.logDebug(TAG, "GetCurrentPrivacyPolicy");

		jsonObject = new JSONObject();

		set(jsonObject);
	}
}
