/*
 * Builds an empty JSON body for the can-start-parking check, stored with set so the body is a
 * non-null object.
 */
package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import org.json.JSONObject;

public class CanStartParkingRequestDto extends BaseRequestDto {

	private final String TAG = CanStartParkingRequestDto.class.getCanonicalName();

	public CanStartParkingRequestDto() {
		super(null);

		AppLogger.logDebug(TAG, "CanCreatePersonalAccountRequestDto");

		jsonObject = new JSONObject();

		set(jsonObject);
	}
}
