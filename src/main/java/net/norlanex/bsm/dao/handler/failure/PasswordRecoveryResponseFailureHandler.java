/*
 * Handles a failed password-recovery request. It runs the base failure handling and then
 * broadcasts an error action, carrying the server's ExceptionDto when one is present.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class PasswordRecoveryResponseFailureHandler extends BaseResponseFailureHandler {
	
	private final String TAG = PasswordRecoveryResponseFailureHandler.class.getCanonicalName();
	
	@Override
	public void execute()
	{
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		Intent intent = new Intent();	
		
		// With a null response or no exception, receivers get the action with no extras, and no
		// setFlag call is made.
		if( this.getResponse() != null && this.getResponse().getExceptionDto() != null )
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
			
		intent.setAction("net.norlanex.passwordrecovery.status.error");
		ParkingApplication.getAppContext().sendBroadcast(intent);
	}
}
