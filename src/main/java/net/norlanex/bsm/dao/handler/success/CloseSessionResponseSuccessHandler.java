/*
 * Finishes a successful logout. It saves the response's mobile context as JSON, replaces the saved
 * session data with a newly constructed SessionData, and broadcasts the closesession ok action
 * within this app's package. That broadcast carries the mobile context and the logout result; with
 * no response the method only logs.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;
import app.prefs.SharedPrefsStore;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.bo.SessionData;
import net.norlanex.bsm.dao.dto.response.CloseSessionResponseDto;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class CloseSessionResponseSuccessHandler extends
		BaseResponseSuccessHandler {
	
	private final String TAG = CloseSessionResponseSuccessHandler.class.getCanonicalName();
	
	@Override
	public void execute() 
	{		
		AppLogger.logDebug(TAG, "execute");
		
		if (this.getResponse() != null)	
		{	
			AppLogger.logDebug(TAG, "Response received");

			SharedPrefsStore sharePrefs = new SharedPrefsStore(ParkingApplication.getAppContext());
			sharePrefs.put("mobileContext", this.response.getMobileContext().toJSON().toString());
			// The new SessionData is saved before the broadcast is built, so the session store is
			// already updated when receivers react.
			SessionData sessionData = new SessionData();
			SessionManager.saveSessionData(sessionData);
					
			Intent intent = new Intent();
			
			CloseSessionResponseDto response = (CloseSessionResponseDto)this.getResponse();	
			intent.putExtra("MobileContext", response.getMobileContext());
			intent.putExtra("LogoutResult", response.isLogoutResult());
			intent.setAction("net.norlanex.closesession.status.ok");
			intent.setPackage(ParkingApplication.getAppContext().getPackageName());
			ParkingApplication.getAppContext().sendBroadcast(intent);
		}
	}
}
