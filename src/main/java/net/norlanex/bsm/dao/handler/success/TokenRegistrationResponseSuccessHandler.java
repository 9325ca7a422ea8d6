/*
 * Handles a successful token-registration response by broadcasting an intent that has only an
 * action and no extras, then recording that intent under the FIREBASE_TOKEN_REGISTRATION flag in
 * ParkingApplication.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class TokenRegistrationResponseSuccessHandler extends BaseResponseSuccessHandler
{
	private final String TAG = TokenRegistrationResponseSuccessHandler.class.getCanonicalName();

	@Override
	public void execute()
	{
		AppLogger.logDebug(TAG, "execute");

		Intent i = new Intent();
		i.setAction("net.norlanex.mobileuser.tokenregistration.status.ok");

		ParkingApplication.getAppContext().sendBroadcast(i);
		// The Intent object that was broadcast is the same one kept as the flag value.
		ParkingApplication.setFlag(AppFlags.FIREBASE_TOKEN_REGISTRATION, i);
	}
}
