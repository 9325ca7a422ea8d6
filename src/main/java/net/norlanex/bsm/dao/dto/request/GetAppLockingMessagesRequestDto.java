/*
 * Builds an empty JSON body for the app-locking-messages request and stores it with set, so the
 * body is never null.
 */
package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import org.json.JSONObject;

public class GetAppLockingMessagesRequestDto extends BaseRequestDto {

	private final String TAG = GetAppLockingMessagesRequestDto.class
			.getCanonicalName();
	
	public GetAppLockingMessagesRequestDto() {
		super(null);

		AppLogger.logDebug(TAG, "GetAppConfigurationRequestDto");

		jsonObject = new JSONObject();

		set(jsonObject);
	}
}
