/*
 * Turns a failed accept-new-conditions response into an app-wide error broadcast, after the
 * logging and the base failure handling have run.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class AcceptNewConditionsResponseFailureHandler extends BaseResponseFailureHandler {

	private final String TAG = AcceptNewConditionsResponseFailureHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		Intent intent = new Intent();
		// The ExceptionDto extra is added only when both the response and its DTO are present.
		// Otherwise the broadcast still goes out without it, so receivers must cope with a missing
		// extra.
		if (this.getResponse() != null && this.getResponse().getExceptionDto() != null) {
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
		}
		intent.setAction("net.norlanex.mobileuser.acceptnewconditions.status.error");
		ParkingApplication.getAppContext().sendBroadcast(intent);
	}

	
}
