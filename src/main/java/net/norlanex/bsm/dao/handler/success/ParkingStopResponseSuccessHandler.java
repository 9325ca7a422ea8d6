/*
 * Handles a successful parking stop in one of two modes, chosen by the isLocal constructor
 * argument. It broadcasts the mobile context and stop data to this app's package and clears the
 * saved deferred stop in SessionManager. It then passes the intent to ParkingApplication.setFlag
 * under STOP_PARKING_RESULT and cancels alarms.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.dao.dto.response.ParkingStopResponseDto;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class ParkingStopResponseSuccessHandler extends BaseResponseSuccessHandler {
	private final String TAG = LogHelper.makeLogTag(ParkingStopResponseSuccessHandler.class);;

	/**
	 * False by default, so the no-argument constructor yields the parkingstop action; true selects
	 * the parkingstoplocal action instead.
	 */
	private boolean mIsLocal = false;
	
	public ParkingStopResponseSuccessHandler() {
		super();
	}
	
	public ParkingStopResponseSuccessHandler(boolean isLocal) {
		super();
		
		mIsLocal = isLocal;
	}

	@Override
	public void execute() {
		
		LogHelper.d(TAG, "execute stop "+mIsLocal+" (isLocal)");
		
		Intent i = new Intent();
		if (this.response != null) {
			i.putExtra("MobileContext", getResponse().getMobileContext());
			i.putExtra("StopParking", ((ParkingStopResponseDto)this.getResponse()).getStopParking());
		}
		
		i.setAction(!mIsLocal ? "net.norlanex.mobileparkingservice.parkingstop.status.ok" : 
					"net.norlanex.mobileparkingservice.parkingstoplocal.status.ok");
		
		// The saved deferred stop is cleared in both modes, and even when the response is null.
		SessionManager.saveParkingDeferredStop(null);
						
		i.setPackage(ParkingApplication.getAppContext().getPackageName());
		ParkingApplication.getAppContext().sendBroadcast(i);
		ParkingApplication.setFlag(AppFlags.STOP_PARKING_RESULT, i);
		
		ParkingApplication.cancelAlarms();
	}

}
