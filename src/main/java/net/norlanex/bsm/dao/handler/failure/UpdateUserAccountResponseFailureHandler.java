/*
 * Reports a failed user-account update. It runs the base failure handling and then broadcasts the
 * error action, with the response's ExceptionDto when present; no setFlag call is made.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class UpdateUserAccountResponseFailureHandler extends BaseResponseFailureHandler
{
	private final String TAG = UpdateUserAccountResponseFailureHandler.class.getCanonicalName();

	@Override
	public void execute()
	{
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		Intent intent = new Intent();		
		
		// Receivers must treat the ExceptionDto extra as optional, since it is skipped when the
		// response or its exception is null.
		if( this.getResponse() != null && this.getResponse().getExceptionDto() != null )
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
			
		intent.setAction("net.norlanex.mobileuser.updateuseraccount.status.error");
		ParkingApplication.getAppContext().sendBroadcast(intent);
	}
}
