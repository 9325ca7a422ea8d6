/*
 * Confirms a successful password change by broadcasting the changepassword ok action with no
 * extras. When no response is set, the method only logs and sends nothing.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class ChangePasswordResponseSuccessHandler extends
		BaseResponseSuccessHandler {

	private final String TAG = ChangePasswordResponseSuccessHandler.class.getCanonicalName();

    @Override
    public void execute()
	{
		AppLogger.logDebug(TAG, "execute");

		if( this.getResponse() != null )
		{
			AppLogger.logDebug(TAG, "Response received");
			// Listeners receive only the action, with no data from the response.
			Intent intent = new Intent();
			intent.setAction("net.norlanex.mobileuser.changepassword.status.ok");
			ParkingApplication.getAppContext().sendBroadcast(intent);
		}
	}
}
