/*
 * Reports a failed registration. The base failure handling runs first, then an error broadcast
 * goes out, carrying the response's ExceptionDto when both the response and its exception are
 * non-null.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class RegistrationResponseFailureHandler extends BaseResponseFailureHandler 
{
	private final String TAG = RegistrationResponseFailureHandler.class.getCanonicalName();

	@Override
	public void execute()
	{
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		Intent intent = new Intent();		
		
		if( this.getResponse() != null && this.getResponse().getExceptionDto() != null )
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
			
		// Listeners for registration failures must filter on this exact action string to receive
		// the broadcast.
		intent.setAction("net.norlanex.registration.status.error");
		ParkingApplication.getAppContext().sendBroadcast(intent);
	}
}
