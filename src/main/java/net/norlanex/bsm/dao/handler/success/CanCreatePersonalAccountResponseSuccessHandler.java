/*
 * Passes the server's answer on whether a personal account can be created to listeners, as the
 * CanCreatePersonalAccountResult extra on the cancreatepersonalaccount ok broadcast.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.dto.response.CanCreatePersonalAccountResponseDto;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class CanCreatePersonalAccountResponseSuccessHandler extends
		BaseResponseSuccessHandler {

	private final String TAG = CanCreatePersonalAccountResponseSuccessHandler.class.getCanonicalName();
	
	@Override
	public void execute() {		
		Intent intent = new Intent();
		
		// The cast is unchecked, so this handler must only be paired with a
		// CanCreatePersonalAccountResponseDto; any other type throws ClassCastException.
		CanCreatePersonalAccountResponseDto response = (CanCreatePersonalAccountResponseDto) this.getResponse();
		intent.putExtra("CanCreatePersonalAccountResult", response.canCreatePersonalAccount());
		intent.setAction("net.norlanex.mobileuser.cancreatepersonalaccount.status.ok");
		ParkingApplication.getAppContext().sendBroadcast(intent);
	}
}
