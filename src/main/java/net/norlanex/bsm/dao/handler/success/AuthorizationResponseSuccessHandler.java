/*
 * Completes a successful authorization. It saves the mobile context as JSON in shared preferences,
 * stamps the returned parking ticket with the context's base date-time, then starts LoginActivity
 * with the response's session objects as extras. The response must be an AuthorizationResponseDto,
 * since it is cast to that type twice.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;
import app.prefs.SharedPrefsStore;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.activity.LoginActivity;
import net.norlanex.bsm.bo.ParkingTicket;
import net.norlanex.bsm.dao.dto.response.AuthorizationResponseDto;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class AuthorizationResponseSuccessHandler extends BaseResponseSuccessHandler {
	
	private final String TAG = AuthorizationResponseSuccessHandler.class.getCanonicalName();
	
	@Override
	public void execute() {
		
		AppLogger.logDebug(TAG, "Response received");
		
		SharedPrefsStore sharePrefs = new SharedPrefsStore(ParkingApplication.getAppContext());
		// The context is saved under the mobileContext key as a JSON string. This runs before the
		// checks below, so it needs a non-null response and context on its own.
		sharePrefs.put("mobileContext", this.getResponse().getMobileContext().toJSON().toString());
		
		AuthorizationResponseDto authResponse = (AuthorizationResponseDto)this.getResponse(); 
		if( authResponse != null && authResponse.getMobileContext() != null )
		{					
			// The ticket is stamped with the base date-time in ticks before the extras are added
			// below, so the ParkingTicket put into the intent is the stamped one.
			long baseDateTimeInTicks = authResponse.getMobileContext().getBaseDateTimeInTicks();
			ParkingTicket parkingTicket = authResponse.getParkingTicket();

			if( parkingTicket != null )
				parkingTicket.setTicketBaseDateTime(baseDateTimeInTicks);
		}

		Intent intent = new Intent(ParkingApplication.getAppContext(),
				LoginActivity.class);

		AuthorizationResponseDto extrasResponse = (AuthorizationResponseDto) this.getResponse();
		intent.putExtra("MobileContext", extrasResponse.getMobileContext());
		intent.putExtra("UserAccount", extrasResponse.getUserAccount());
		intent.putExtra("ParkingTicket", extrasResponse.getParkingTicket());
		intent.putExtra("Vehicle", extrasResponse.getVehicle());
		intent.putExtra("Zone", extrasResponse.getZone());
		intent.putExtra("ParkingConfiguration", extrasResponse.getParkingConfiguration());
		intent.setAction("net.norlanex.authorization.status.ok");
		// NEW_TASK is needed because startActivity is called on the application context rather
		// than an activity. SINGLE_TOP reuses a LoginActivity already at the top instead of
		// creating another.
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP );

		ParkingApplication.getAppContext().startActivity(intent);
	}
	
}
