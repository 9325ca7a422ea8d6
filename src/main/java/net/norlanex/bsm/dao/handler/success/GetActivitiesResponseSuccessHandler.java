/*
 * Turns a successful activities response into an in-app broadcast. The mobile context and the
 * activity list go into an intent with the getactivities ok action, sent only to this
 * application's package. The same intent is then passed to ParkingApplication.setFlag under
 * GET_ACTIVITIES.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.dto.response.GetActivitiesResponseDto;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

import app.common.AppLogger;

public class GetActivitiesResponseSuccessHandler extends BaseResponseSuccessHandler {
	private final String TAG = GetActivitiesResponseSuccessHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		
		Intent i = new Intent();
		i.putExtra("MobileContext", getResponse().getMobileContext());
		// The cast requires a GetActivitiesResponseDto; any other response type throws
		// ClassCastException here.
		i.putExtra("GetActivitiesDTO", ((GetActivitiesResponseDto)this.getResponse()).getActivities());
		i.setAction("net.norlanex.mobileuser.getactivities.status.ok");
		i.setPackage(ParkingApplication.getAppContext().getPackageName());
		ParkingApplication.getAppContext().sendBroadcast(i);
		ParkingApplication.setFlag(AppFlags.GET_ACTIVITIES, i);
	}

}
