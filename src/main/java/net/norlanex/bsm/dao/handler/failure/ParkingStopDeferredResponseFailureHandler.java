/*
 * Handles a failed deferred-stop parking request. After the base failure handling it broadcasts an
 * error intent and hands the same intent to ParkingApplication.setFlag under
 * STOPDEFERRED_PARKING_RESULT.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class ParkingStopDeferredResponseFailureHandler extends BaseResponseFailureHandler {

	private final String TAG = ParkingStopDeferredResponseFailureHandler.class.getCanonicalName();
	
	
	@Override
	public void execute()
	{
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		Intent intent = new Intent();
		
		// If there is no response or no exception, the intent still goes out to receivers and to
		// setFlag, but it carries only its action.
		if( this.response != null && this.response.getExceptionDto() != null )
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
			
		intent.setAction("net.norlanex.mobileparkingservice.parkingstopdeferred.status.error");
		ParkingApplication.getAppContext().sendBroadcast(intent);
		ParkingApplication.setFlag(AppFlags.STOPDEFERRED_PARKING_RESULT,intent);
	}
}
