/*
 * Reports a ticket-detail request to this app's package. With a response it sends the mobile
 * context and parking ticket under the getticketdetail ok action; with a null response it sends
 * the null action with no extras. Either intent is then passed to ParkingApplication.setFlag under
 * GET_TICKET_DETAIL.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.dto.response.GetTicketDetailResponseDto;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class GetTicketDetailResponseSuccessHandler extends BaseResponseSuccessHandler {
	private final String TAG = GetTicketDetailResponseSuccessHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
			
		Intent i = new Intent();
		
		if (this.getResponse()!=null) {			
			i.putExtra("MobileContext", this.getResponse().getMobileContext());
			i.putExtra("ParkingTicket", ((GetTicketDetailResponseDto)this.getResponse()).getParkingTicket());
			i.setAction("net.norlanex.mobilemovement.getticketdetail.status.ok");
		}else{
			i.setAction("net.norlanex.mobilemovement.getticketdetail.status.null");
		}		
		
		i.setPackage(ParkingApplication.getAppContext().getPackageName());
		ParkingApplication.getAppContext().sendBroadcast(i);
		// The flag is set on both paths, so the stored intent may carry the null action rather
		// than the ok action.
		ParkingApplication.setFlag(AppFlags.GET_TICKET_DETAIL, i);
	}	
}
