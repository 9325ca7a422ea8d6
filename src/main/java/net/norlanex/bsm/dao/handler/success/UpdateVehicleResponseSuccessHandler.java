/*
 * Handles a successful vehicle update the same way as the account-card handler: a package-scoped
 * status broadcast with the response's MobileContext, then that intent stored under the
 * UPDATE_VEHICLE_DATA flag.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class UpdateVehicleResponseSuccessHandler extends BaseResponseSuccessHandler
{
	private final String TAG = UpdateVehicleResponseSuccessHandler.class.getCanonicalName();

	@Override
	public void execute()
	{
		AppLogger.logDebug(TAG, "execute");

		Intent i = new Intent();
		i.putExtra("MobileContext", this.getResponse().getMobileContext());
		i.setAction("net.norlanex.mobileuser.updatevehicle.status.ok");
		// Setting the package keeps the broadcast inside this app.
		i.setPackage(ParkingApplication.getAppContext().getPackageName());

		ParkingApplication.getAppContext().sendBroadcast(i);
		ParkingApplication.setFlag(AppFlags.UPDATE_VEHICLE_DATA, i);
	}
}
