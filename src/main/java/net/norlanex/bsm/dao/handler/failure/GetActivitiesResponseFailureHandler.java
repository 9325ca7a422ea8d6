/*
 * Reports a failed get-activities response twice: as a broadcast for current receivers, and by
 * passing the same intent to ParkingApplication.setFlag under AppFlags.GET_ACTIVITIES.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class GetActivitiesResponseFailureHandler extends BaseResponseFailureHandler {

	private final String TAG = GetActivitiesResponseFailureHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		Intent intent = new Intent();
		// The extra is set only when a response with a DTO exists, and the same intent object is
		// used for both the broadcast and the flag.
		if (this.response != null && this.response.getExceptionDto() != null) {
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
		}
		intent.setAction("net.norlanex.mobileuser.getactivities.status.error");
		ParkingApplication.getAppContext().sendBroadcast(intent);
		// This runs after the broadcast, with the intent already carrying its action and any
		// extra.
		ParkingApplication.setFlag(AppFlags.GET_ACTIVITIES, intent);
	}

}
