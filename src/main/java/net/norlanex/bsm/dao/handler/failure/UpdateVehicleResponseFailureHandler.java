/*
 * Reports a failed vehicle update. After the base failure handling it broadcasts the
 * update-vehicle error action and passes the same intent to setFlag under UPDATE_VEHICLE_DATA.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class UpdateVehicleResponseFailureHandler extends BaseResponseFailureHandler {

	private final String TAG = UpdateVehicleResponseFailureHandler.class.getCanonicalName();
	
	@Override
	public void execute()
	{
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		Intent intent = new Intent();
		
		// The exception is attached only when present, but the broadcast and setFlag follow in
		// every case, so the error is signalled even without details.
		if( this.response != null && this.response.getExceptionDto() != null )
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
		
		intent.setAction("net.norlanex.mobileuser.updatevehicle.status.error");
		ParkingApplication.getAppContext().sendBroadcast(intent);
        ParkingApplication.setFlag(AppFlags.UPDATE_VEHICLE_DATA  ,intent);

	}
}
