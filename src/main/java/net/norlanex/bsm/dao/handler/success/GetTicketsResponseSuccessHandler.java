/*
 * Broadcasts the mobile context and the parking ticket list from a tickets response to this app's
 * package. The same intent is passed to ParkingApplication.setFlag under GET_TICKET.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.dto.response.GetTicketsResponseDto;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class GetTicketsResponseSuccessHandler extends BaseResponseSuccessHandler {
	private final String TAG = GetTicketsResponseSuccessHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");

		Intent i = new Intent();
		
		if (this.response!=null) {			
			i.putExtra("MobileContext", this.getResponse().getMobileContext());
			i.putExtra("ParkingTickets", ((GetTicketsResponseDto)this.getResponse()).getParkingTickets());
		}
		// The ok action is used even when the response is null; in that case the intent carries no
		// extras.
		i.setAction("net.norlanex.mobilemovement.gettickets.status.ok");			
		
		i.setPackage(ParkingApplication.getAppContext().getPackageName());
		ParkingApplication.getAppContext().sendBroadcast(i);
		ParkingApplication.setFlag(AppFlags.GET_TICKET, i);
	}

}
