/*
 * Handles a failed close-session response by overwriting the stored session with a freshly
 * constructed SessionData, then broadcasting an error intent with any ExceptionDto.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.bo.SessionData;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class CloseSessionResponseFailureHandler extends BaseResponseFailureHandler {

	private final String TAG = CloseSessionResponseFailureHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		// The session is saved before the broadcast. Receivers that read the session on this error
		// therefore see the new SessionData, not the old one.
		SessionManager.saveSessionData(new SessionData());
		Intent intent = new Intent();
		if (this.getResponse() != null && this.getResponse().getExceptionDto() != null) {
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
		}

		intent.setAction("net.norlanex.closesession.status.error");
		ParkingApplication.getAppContext().sendBroadcast(intent);
	}

}
