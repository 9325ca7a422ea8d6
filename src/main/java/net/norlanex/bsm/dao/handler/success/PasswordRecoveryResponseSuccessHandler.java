/*
 * Sends a passwordrecovery ok broadcast, with no extras, to this app's package when a response is
 * present. A null response sends nothing and sets no flag.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class PasswordRecoveryResponseSuccessHandler extends BaseResponseSuccessHandler {

	private final String TAG = PasswordRecoveryResponseSuccessHandler.class.getCanonicalName();

	@Override
	public void execute() {
		
		AppLogger.logDebug(TAG, "execute");
		
		if(getResponse() != null)
		{	
			AppLogger.logDebug(TAG, "Response received");

			// Only the action reaches receivers; nothing from the response content is read.
			Intent i = new Intent();			
			i.setAction("net.norlanex.passwordrecovery.status.ok");
			i.setPackage(ParkingApplication.getAppContext().getPackageName());
			ParkingApplication.getAppContext().sendBroadcast(i);
		}

	}
	

}
