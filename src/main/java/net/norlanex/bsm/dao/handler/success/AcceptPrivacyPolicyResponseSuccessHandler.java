/*
 * Signals a successful privacy-policy acceptance with an extra-free broadcast of the
 * acceptnewprivacy ok action.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class AcceptPrivacyPolicyResponseSuccessHandler extends
		BaseResponseSuccessHandler {
	
	private final String TAG = AcceptPrivacyPolicyResponseSuccessHandler.class.getCanonicalName();
	
	@Override
	public void execute() 
	{		
		AppLogger.logDebug(TAG, "execute");
		
		// A null response ends the method after logging, so no broadcast reaches waiting
		// receivers.
		if( this.getResponse() != null )
		{
			AppLogger.logDebug(TAG, "Response received");
			Intent intent = new Intent();
			intent.setAction("net.norlanex.mobileuser.acceptnewprivacy.status.ok");
			ParkingApplication.getAppContext().sendBroadcast(intent);
		}	
	}
}
