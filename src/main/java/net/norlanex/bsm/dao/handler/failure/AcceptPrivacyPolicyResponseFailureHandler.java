/*
 * Reports a failed accept-privacy-policy response by broadcasting an error intent, after the base
 * handler's own failure handling has run.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class AcceptPrivacyPolicyResponseFailureHandler extends BaseResponseFailureHandler {

	private final String TAG = AcceptPrivacyPolicyResponseFailureHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		Intent intent = new Intent();
		// Both checks guard the extra only. The broadcast below is sent in every case, with or
		// without an ExceptionDto.
		if (this.getResponse() != null && this.getResponse().getExceptionDto() != null) {
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
		}
		intent.setAction("net.norlanex.mobileuser.acceptnewprivacy.status.error");
		ParkingApplication.getAppContext().sendBroadcast(intent);
	}

	
}
