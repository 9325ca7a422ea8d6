/*
 * Builds an empty JSON body for the can-create-personal-account check. Storing it with set makes
 * callers get an object rather than null.
 */
package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import org.json.JSONObject;

public class CanCreatePersonalAccountRequestDto extends BaseRequestDto {

	private final String TAG = CanCreatePersonalAccountRequestDto.class
			.getCanonicalName();

	public CanCreatePersonalAccountRequestDto() {
		super(null);

		AppLogger.logDebug(TAG, "CanCreatePersonalAccountRequestDto");

		jsonObject = new JSONObject();

		set(jsonObject);
	}
}
