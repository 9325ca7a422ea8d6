/*
 * Builds an empty JSON body for the app-configuration request. Calling set makes getJsonObject
 * return this object instead of null.
 */
package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import org.json.JSONObject;

public class GetAppConfigurationRequestDto extends BaseRequestDto {

	private final String TAG = GetAppConfigurationRequestDto.class
			.getCanonicalName();

	public GetAppConfigurationRequestDto() {
		super(null);

		AppLogger.logDebug(TAG, "GetAppConfigurationRequestDto");

		jsonObject = new JSONObject();

		set(jsonObject);
	}
}
