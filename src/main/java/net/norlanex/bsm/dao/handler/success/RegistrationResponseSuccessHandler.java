/*
 * Sends a registration ok broadcast carrying the response's mobile context to this app's package;
 * no flag is set.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;
import android.os.Bundle;

import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class RegistrationResponseSuccessHandler extends BaseResponseSuccessHandler {
	private final String TAG = RegistrationResponseSuccessHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		
		Intent i = new Intent();
		// The context goes in through a Bundle merged by putExtras, which puts it under the same
		// MobileContext key that a direct putExtra would use.
		Bundle b = new Bundle();
		b.putSerializable("MobileContext", getResponse().getMobileContext());
		i.putExtras(b);
		i.setAction("net.norlanex.registration.status.ok");
		i.setPackage(ParkingApplication.getAppContext().getPackageName());
		ParkingApplication.getAppContext().sendBroadcast(i);
	}

}
