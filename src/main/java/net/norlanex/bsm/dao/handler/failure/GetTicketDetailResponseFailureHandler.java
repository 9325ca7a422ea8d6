/*
 * Turns a failed ticket-detail response into an error broadcast and passes the same intent to
 * ParkingApplication.setFlag under AppFlags.GET_TICKET_DETAIL.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class GetTicketDetailResponseFailureHandler extends BaseResponseFailureHandler {

	private final String TAG = GetTicketDetailResponseFailureHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		Intent intent = new Intent();
		// The ExceptionDto extra is optional: with no response or DTO, the intent still goes to
		// both the broadcast and the flag, carrying only its action.
		if (this.response != null && this.response.getExceptionDto() != null) {
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
		}
		intent.setAction("net.norlanex.mobilemovement.getticketdetail.status.error");
		ParkingApplication.getAppContext().sendBroadcast(intent);
		ParkingApplication.setFlag(AppFlags.GET_TICKET_DETAIL, intent);
	}

}
