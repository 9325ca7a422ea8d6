/*
 * Handles a successful deferred stop. A parkingstopdeferred ok intent with no extras is broadcast
 * to this app's package and passed to ParkingApplication.setFlag under
 * STOPDEFERRED_PARKING_RESULT, and then ParkingApplication.cancelAlarms is called.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class ParkingStopDeferredResponseSuccessHandler extends BaseResponseSuccessHandler {
	private final String TAG = ParkingStopDeferredResponseSuccessHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		
		Intent i = new Intent();
		
		i.setAction("net.norlanex.mobileparkingservice.parkingstopdeferred.status.ok");
		i.setPackage(ParkingApplication.getAppContext().getPackageName());
		ParkingApplication.getAppContext().sendBroadcast(i);
		ParkingApplication.setFlag(AppFlags.STOPDEFERRED_PARKING_RESULT, i);
		// Alarms are cancelled only after the broadcast has been sent and the flag set.
		ParkingApplication.cancelAlarms();
	}

}
