/*
 * Builds the login body, with the account's email under "userName" and its password under
 * "password".
 */
package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import net.norlanex.bsm.bo.UserAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationRequestDto extends BaseRequestDto {
	
	private final String TAG = AuthorizationRequestDto.class.getCanonicalName();

	/**
	 * A null userAccount throws NullPointerException here because only JSONException is caught;
	 * the account given to the base constructor is not stored by it.
	 */
	public AuthorizationRequestDto(UserAccount userAccount) {
		super(userAccount);

		final JSONObject jsonReq = new JSONObject();

		try {
			jsonReq.put("userName", userAccount.getEmail());
			jsonReq.put("password", userAccount.getPassword());
		} catch (JSONException ex) {
			AppLogger.logError(TAG, ex.getMessage());
		}

		// The request body holds the password, so only the request name is logged
		AppLogger.logDebug(TAG, "AuthorizationRequestDto");

		set(jsonReq);
	}
}
