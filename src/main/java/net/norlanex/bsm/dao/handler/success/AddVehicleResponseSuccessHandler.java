/*
 * Handles a successful add-vehicle request by broadcasting the addvehicle ok action with the
 * response's MobileContext attached, confined to this app's package.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class AddVehicleResponseSuccessHandler extends BaseResponseSuccessHandler {
	
	private final String TAG = AddVehicleResponseSuccessHandler.class.getCanonicalName();
	
	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		
		Intent intent = new Intent();
		// The response is read with no null check, so a response must be set before execute runs.
		intent.putExtra("MobileContext", super.getResponse().getMobileContext());
		intent.setAction("net.norlanex.mobileuser.addvehicle.status.ok");
		intent.setPackage(ParkingApplication.getAppContext().getPackageName());
		ParkingApplication.getAppContext().sendBroadcast(intent);
	}
}
