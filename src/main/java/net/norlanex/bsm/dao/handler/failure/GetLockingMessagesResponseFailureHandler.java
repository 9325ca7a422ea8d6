/*
 * Broadcasts an error intent when fetching locking messages fails, after the base failure
 * handling, and includes the ExceptionDto if the response has one.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class GetLockingMessagesResponseFailureHandler extends BaseResponseFailureHandler {

	private final String TAG = GetLockingMessagesResponseFailureHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		Intent intent = new Intent();
		// The check is on the response field, and the DTO is read via getResponse(). With no DTO,
		// the broadcast carries only the action.
		if (this.response != null && this.response.getExceptionDto() != null) {
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
		}
		intent.setAction("net.norlanex.locking.messages.status.error");
		ParkingApplication.getAppContext().sendBroadcast(intent);
	}

}
