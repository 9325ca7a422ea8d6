/*
 * Reports a failed feed request. After the base failure handling it broadcasts the feed error
 * action, attaching the ExceptionDto only when the response holds one.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class RSSFeedResponseFailureHandler extends BaseResponseFailureHandler {

	private final String TAG = RSSFeedResponseFailureHandler.class.getCanonicalName();
	
	@Override
	public void execute()
	{
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		Intent intent = new Intent();			
		
		if( this.response != null && this.response.getExceptionDto() != null )
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
			
		// No setFlag call follows, so the only trace of this error is the broadcast.
		intent.setAction("net.norlanex.feeds.get.error");
		ParkingApplication.getAppContext().sendBroadcast(intent);
	}
}
