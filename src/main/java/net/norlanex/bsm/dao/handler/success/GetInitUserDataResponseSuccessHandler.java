/*
 * Handles a successful initial-user-data response. The mobile context is saved as JSON text in
 * shared preferences under mobileContext, and the parking ticket is stamped with the context's
 * base date-time. The context, account, ticket, vehicle, zone and parking configuration are then
 * broadcast to this app's package, and the same intent is passed to ParkingApplication.setFlag
 * under GET_INIT_USER_DATA. A null response does nothing at all.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;
import app.prefs.SharedPrefsStore;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.bo.ParkingTicket;
import net.norlanex.bsm.dao.dto.response.GetInitUserDataResponseDto;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class GetInitUserDataResponseSuccessHandler extends BaseResponseSuccessHandler {
	private final String TAG = GetInitUserDataResponseSuccessHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		
		if(getResponse() != null)
		{	
			AppLogger.logDebug(TAG, "Response received");
			
			new SharedPrefsStore(ParkingApplication.getAppContext()).put(
					"mobileContext", this.response.getMobileContext().toJSON().toString());
			
			GetInitUserDataResponseDto response = (GetInitUserDataResponseDto)this.getResponse();
			Intent i = new Intent();			
			i.putExtra("MobileContext", response.getMobileContext());
			i.putExtra("UserAccount", response.getUserAccount());
			// The ticket is stamped before it is added to the intent below, so receivers get it
			// with its base date-time set; a null context or a null ticket skips the stamp and the
			// ticket is sent as returned.
			if (response != null && response.getMobileContext() != null) {
				long baseDateTimeInTicks = response.getMobileContext().getBaseDateTimeInTicks();
				ParkingTicket ticket = response.getParkingTicket();
				if (ticket != null) {
					ticket.setTicketBaseDateTime(baseDateTimeInTicks);
				}
			}
			i.putExtra("ParkingTicket", response.getParkingTicket());
			i.putExtra("Vehicle", response.getVehicle());
			i.putExtra("Zone", response.getZone());
			i.putExtra("ParkingConfiguration", response.getParkingConfiguration());			
			i.setAction("net.norlanex.mobileuser.getiniuserdata.status.ok");
			i.setPackage(ParkingApplication.getAppContext().getPackageName());
			ParkingApplication.getAppContext().sendBroadcast(i);
			ParkingApplication.setFlag(AppFlags.GET_INIT_USER_DATA, i);
		}		
	}
}
