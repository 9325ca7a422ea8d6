/*
 * Builds an empty JSON body for the accept-new-conditions request and stores it with set, so
 * getJsonObject returns it.
 */
package net.norlanex.bsm.dao.dto.request;

import org.json.JSONObject;

public class AcceptNewConditionsRequestDto extends BaseRequestDto {

	private final String TAG = AcceptNewConditionsRequestDto.class
			.getCanonicalName();
	
	public AcceptNewConditionsRequestDto() {
		super(null);

		jsonObject = new JSONObject();

		set(jsonObject);
	}
}
