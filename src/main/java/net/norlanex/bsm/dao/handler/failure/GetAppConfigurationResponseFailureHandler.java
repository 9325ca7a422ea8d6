/*
 * Notifies listeners that loading the app configuration failed, by broadcasting an error intent
 * after the base failure handling, with any ExceptionDto attached.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class GetAppConfigurationResponseFailureHandler extends BaseResponseFailureHandler {

	private final String TAG = GetAppConfigurationResponseFailureHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		Intent intent = new Intent();
		// No extra is added on a null response or DTO. The broadcast still goes out, so receivers
		// must handle its absence.
		if (this.response != null && this.response.getExceptionDto() != null) {
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
		}
		intent.setAction("net.norlanex.configuration.status.error");
		ParkingApplication.getAppContext().sendBroadcast(intent);
	}

}
