/*
 * Broadcasts the RSS feed list from a feed response to this app's package under the feeds get ok
 * action, without setting any ParkingApplication flag.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.dto.response.RSSFeedResponseDto;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class RSSFeedResponseSuccessHandler extends BaseResponseSuccessHandler {
	private final String TAG = RSSFeedResponseSuccessHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		
		Intent i = new Intent();
		
		// A null response still sends the ok action, just without the RSSFeedList extra.
		if(this.response != null) {
			i.putExtra("RSSFeedList", ((RSSFeedResponseDto)this.getResponse()).getRssFeeds());
		}
		
		i.setAction("net.norlanex.feeds.get.ok");
		i.setPackage(ParkingApplication.getAppContext().getPackageName());
		ParkingApplication.getAppContext().sendBroadcast(i);
	}
}
