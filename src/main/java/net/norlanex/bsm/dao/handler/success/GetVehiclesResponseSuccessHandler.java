/*
 * Broadcasts the mobile context and the pre-parking start data of a successful vehicles response
 * to this app's package with the getvehicles ok action. The same intent is then passed to
 * ParkingApplication.setFlag under GET_VEHICLES.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.dto.response.GetVehiclesResponseDto;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class GetVehiclesResponseSuccessHandler extends BaseResponseSuccessHandler {
	private final String TAG = GetVehiclesResponseSuccessHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		
		Intent i = new Intent();
		i.putExtra("MobileContext", getResponse().getMobileContext());
		// The extra key and the getter are both PreParkingStart, the same key
		// GetPreParkingStartDataResponseSuccessHandler uses, so receivers read it under that name.
		i.putExtra("PreParkingStart", ((GetVehiclesResponseDto)this.getResponse()).getPreParkingStart());
		i.setAction("net.norlanex.mobileuser.getvehicles.status.ok");
		i.setPackage(ParkingApplication.getAppContext().getPackageName());
		ParkingApplication.getAppContext().sendBroadcast(i);
		ParkingApplication.setFlag(AppFlags.GET_VEHICLES, i);
	}

}
