/*
 * Handles a failed start-parking request. It runs the base failure handling, then sends an error
 * intent as a broadcast and also passes that same intent to ParkingApplication.setFlag under
 * START_PARKING_RESULT.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class ParkingStartResponseFailureHandler extends BaseResponseFailureHandler {
	
	private final String TAG = ParkingStartResponseFailureHandler.class.getCanonicalName();
	
	@Override
	public void execute()
	{
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		Intent intent = new Intent();
		
		// The ExceptionDto extra is added only when both the response and its exception are
		// non-null, so receivers must cope with it being absent.
		if( this.getResponse() != null && this.getResponse().getExceptionDto() != null )
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
		
		intent.setAction("net.norlanex.mobileparkingservice.parkingstart.status.error");
		ParkingApplication.getAppContext().sendBroadcast(intent);
		ParkingApplication.setFlag(AppFlags.START_PARKING_RESULT, intent);
	}
 

}
