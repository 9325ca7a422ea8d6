/*
 * Handles a failed initial user data request by broadcasting an error intent and passing the same
 * intent to ParkingApplication.setFlag under AppFlags.GET_INIT_USER_DATA.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class GetInitUserDataResponseFailureHandler extends BaseResponseFailureHandler {
	
	private final String TAG = GetInitUserDataResponseFailureHandler.class.getCanonicalName();
	
	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		
		Intent intent = new Intent();
		// The extra depends on the DTO being present, but the broadcast and flag below do not.
		// Consumers of either should expect the extra may be missing.
		if (this.getResponse() != null && this.getResponse().getExceptionDto() != null) {
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
		}
		intent.setAction("net.norlanex.mobileuser.getiniuserdata.status.error");
		ParkingApplication.getAppContext().sendBroadcast(intent);
		// This is called after sendBroadcast, with the identical intent object.
		ParkingApplication.setFlag(AppFlags.GET_INIT_USER_DATA, intent);
	}

}
