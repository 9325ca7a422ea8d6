/*
 * On a failed event-creation response, broadcasts an error intent and hands it to
 * ParkingApplication.setFlag, but only when the response carries an ExceptionDto.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class CreatePredictIOEventResponseFailureHandler extends BaseResponseFailureHandler {

	private final String TAG = CreatePredictIOEventResponseFailureHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		Intent intent = new Intent();
		// Unlike the sibling handlers, both the broadcast and the flag are skipped entirely when
		// there is no response or no DTO. The intent itself carries no extras.
		if (this.getResponse() != null && this.getResponse().getExceptionDto() != null) {
			intent.setAction("net.norlanex.mobileparkingservice.piotripsegment.status.error");
			ParkingApplication.getAppContext().sendBroadcast(intent);
			// The same intent that was broadcast is stored under AppFlags.CREATE_PIO_EVENT.
			ParkingApplication.setFlag(AppFlags.CREATE_PIO_EVENT, intent);
		}
	}
	
}
