/*
 * Sends the mobile context and pre-parking start data from a successful pre-parking response to
 * this app's package with the preparking ok action. The same intent is then passed to
 * ParkingApplication.setFlag under GET_PREPARKING_DATA.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.dto.response.GetPreParkingStartResponseDto;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class GetPreParkingStartDataResponseSuccessHandler extends BaseResponseSuccessHandler {
	private final String TAG = GetPreParkingStartDataResponseSuccessHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		
		Intent i = new Intent();
		// There is no null check: the handler assumes a non-null GetPreParkingStartResponseDto.
		i.putExtra("MobileContext", getResponse().getMobileContext());
		i.putExtra("PreParkingStart", ((GetPreParkingStartResponseDto)this.getResponse()).getPreParkingStart());
		i.setAction("net.norlanex.mobileparkingservice.preparking.status.ok");
		i.setPackage(ParkingApplication.getAppContext().getPackageName());
		ParkingApplication.getAppContext().sendBroadcast(i);
		ParkingApplication.setFlag(AppFlags.GET_PREPARKING_DATA, i);
	}

}
