/*
 * Handles a failed stop-parking request, for either a remote or a local stop chosen at
 * construction. After the base failure handling it attaches any server exception and cancels
 * alarms when the exception code is 27. It then broadcasts an action picked by the local flag and
 * records the intent under STOP_PARKING_RESULT in both cases.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class ParkingStopResponseFailureHandler extends BaseResponseFailureHandler {

	private final String TAG = ParkingStopResponseFailureHandler.class.getCanonicalName();
	/**
	 * Picks the error action to broadcast: false, the no-argument default, gives the parkingstop
	 * action, and true gives parkingstoplocal.
	 */
	private boolean mIsLocal;		
	
	public ParkingStopResponseFailureHandler() 
	{
		mIsLocal = false;
	}
		
	public ParkingStopResponseFailureHandler(boolean isLocal) 
	{
		mIsLocal = isLocal;
	}

	@Override
	public void execute()
	{
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		Intent intent = new Intent();
		
		if( this.response != null && this.response.getExceptionDto() != null ){
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
			
			if( this.response.getExceptionDto().getCode() == 27 )
				// Error code 27: cancel the pending alarms
				ParkingApplication.cancelAlarms();

		}
			
		intent.setAction(!mIsLocal ? "net.norlanex.mobileparkingservice.parkingstop.status.error" : "net.norlanex.mobileparkingservice.parkingstoplocal.status.error");
		ParkingApplication.getAppContext().sendBroadcast(intent);
		ParkingApplication.setFlag(AppFlags.STOP_PARKING_RESULT,intent);
	}
}
