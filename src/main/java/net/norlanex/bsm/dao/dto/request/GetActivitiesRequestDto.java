/*
 * Request DTO for activities that never sets a body, so getJsonObject returns null.
 */
package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

public class GetActivitiesRequestDto extends BaseRequestDto {

	private final String TAG = GetActivitiesRequestDto.class.getCanonicalName();

	public GetActivitiesRequestDto() {
		super(null);

		AppLogger.logDebug(TAG, "GetVehiclesRequestDto");
	}
}
