/*
 * Handles a successful parking start. The returned parking ticket is stamped with the base
 * date-time in ticks from the mobile context. The context and ticket are then broadcast to this
 * app's package with the parkingstart ok action, and the same intent is passed to
 * ParkingApplication.setFlag under START_PARKING_RESULT.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.bo.ParkingTicket;
import net.norlanex.bsm.dao.dto.response.ParkingStartResponseDto;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class ParkingStartResponseSuccessHandler extends BaseResponseSuccessHandler {

	@Override
	public void execute() {
		ParkingStartResponseDto response = (ParkingStartResponseDto)this.getResponse();
		// The stamp is skipped when the context or the ticket is null. It happens before the
		// ticket is put into the intent, so the broadcast carries the stamped ticket.
		if (response != null && response.getMobileContext() != null) {
			long baseDateTimeInTicks = response.getMobileContext().getBaseDateTimeInTicks();
			ParkingTicket ticket = response.getParkingTicket();
			if (ticket != null) {
				ticket.setTicketBaseDateTime(baseDateTimeInTicks);
			}
		}
		Intent i = new Intent();		
		i.putExtra("MobileContext", this.getResponse().getMobileContext());
		i.putExtra("ParkingTicket", ((ParkingStartResponseDto)this.getResponse()).getParkingTicket());
		i.setAction("net.norlanex.mobileparkingservice.parkingstart.status.ok");
		i.setPackage(ParkingApplication.getAppContext().getPackageName());
		ParkingApplication.getAppContext().sendBroadcast(i);
		ParkingApplication.setFlag(AppFlags.START_PARKING_RESULT, i);
	}

}
