/*
 * Announces that accepting new conditions succeeded by broadcasting a status-ok action with no
 * extras. This happens only when a response object is present; with a null response nothing is
 * sent, so receivers get no signal at all.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class AcceptNewConditionsResponseSuccessHandler extends
		BaseResponseSuccessHandler {
	
	private final String TAG = AcceptNewConditionsResponseSuccessHandler.class.getCanonicalName();
	
	@Override
	public void execute() {
		
		AppLogger.logDebug(TAG, "execute");
		
		if( this.getResponse() != null )
		{
			AppLogger.logDebug(TAG, "Response received");
			Intent intent = new Intent();
			intent.setAction("net.norlanex.mobileuser.acceptnewconditions.status.ok");
			ParkingApplication.getAppContext().sendBroadcast(intent);
		}	
	}
}
