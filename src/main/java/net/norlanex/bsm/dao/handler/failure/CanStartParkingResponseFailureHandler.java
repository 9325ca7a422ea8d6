/*
 * On a failed can-start-parking response, runs the base failure handling, then broadcasts an error
 * intent that optionally carries the ExceptionDto.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class CanStartParkingResponseFailureHandler extends BaseResponseFailureHandler {
	
	private final String TAG = CanStartParkingResponseFailureHandler.class.getCanonicalName();
	
	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		
		Intent intent = new Intent();
		// If there is no response or no DTO, nothing is added. The intent is still broadcast, so
		// listeners always learn of the failure.
		if (this.response != null && this.response.getExceptionDto() != null) {
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
		}
		intent.setAction("net.norlanex.mobileparkingservice.canstartparking.status.error");
		ParkingApplication.getAppContext().sendBroadcast(intent);
	}

}
