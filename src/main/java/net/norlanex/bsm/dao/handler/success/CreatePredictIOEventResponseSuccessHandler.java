/*
 * Confirms that the trip-segment event was created. If a response exists, it broadcasts the
 * piotripsegment ok action and passes the same intent to setFlag under CREATE_PIO_EVENT; otherwise
 * nothing is sent.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class CreatePredictIOEventResponseSuccessHandler extends BaseResponseSuccessHandler {

	/**
	 * The tag comes from LogHelper.makeLogTag rather than from the canonical class name the other
	 * handlers use.
	 */
	private final String TAG = LogHelper.makeLogTag(CreatePredictIOEventResponseSuccessHandler.class);
	
	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
        // The intent is created even without a response, but it is used only inside the branch
        // below.
        Intent intent = new Intent();
		if( this.getResponse() != null )
		{
			AppLogger.logDebug(TAG, "Response received");            
			intent.setAction("net.norlanex.mobileparkingservice.piotripsegment.status.ok");
			ParkingApplication.getAppContext().sendBroadcast(intent);
			ParkingApplication.setFlag(AppFlags.CREATE_PIO_EVENT  ,intent);
		}	
	}
}
