/*
 * Signals a failed email check by broadcasting an error intent after the base failure handling,
 * with the ExceptionDto attached when one is available.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class CheckEmailResponseFailureHandler extends BaseResponseFailureHandler {
	private final String TAG = CheckEmailResponseFailureHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		Intent intent = new Intent();
		// The guard covers the extra only. The broadcast below is unconditional, so receivers must
		// not assume the extra is set.
		if (this.response != null && this.response.getExceptionDto() != null) {
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
		}
		intent.setAction("net.norlanex.checkemail.status.error");
		ParkingApplication.getAppContext().sendBroadcast(intent);
	}

}
