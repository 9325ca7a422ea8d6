/*
 * Fetches an RSS feed with a plain GET to the URL held in ParkingApplication's URL info. The reply
 * goes to an RSSFeedJsonHandler wrapping this DAO and an empty RSSFeedResponseDto. Only the
 * argument-free get() sends anything; every other overload returns false.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.util.HashMap;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.dto.request.RSSFeedRequestDto;
import net.norlanex.bsm.dao.dto.response.RSSFeedResponseDto;
import net.norlanex.bsm.dao.handler.RSSFeedJsonHandler;
import net.norlanex.bsm.dao.handler.failure.RSSFeedResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.RSSFeedResponseSuccessHandler;

public class RSSFeederDao extends BaseDao implements ResultCallback<RSSFeedRequestDto>{

	private final String TAG = RSSFeederDao.class.getCanonicalName();
	
	public RSSFeederDao(RSSFeedResponseSuccessHandler successHandler,
			RSSFeedResponseFailureHandler errorHandler) {
		super(successHandler, errorHandler, getFeedUrl());
	}
	
	/**
	 * This must be static because it is called inside the super(...) argument list, where instance
	 * methods cannot yet be used; the URL is read once, when the DAO is built.
	 */
	private static String getFeedUrl(){
		return ParkingApplication.getUrlInfo().getUrlRss();
	}
	
	public RSSFeederDao(RSSFeedResponseSuccessHandler successHandler,
			RSSFeedResponseFailureHandler errorHandler, int timeOut) {
		super(successHandler, errorHandler, timeOut, getFeedUrl());
	}

	@Override
	public boolean get() {
		final String url = getConnectionUrl();
		
		AppLogger.logDebug(TAG, "url : " + url);
		
		// With a null URL nothing is sent, yet the method still returns true, so the result does
		// not say whether a request went out.
		if(url != null) {
			
			RSSFeedJsonHandler jsonHttpHandler = new RSSFeedJsonHandler(this, new RSSFeedResponseDto());
			client.get(null, getConnectionUrl(), jsonHttpHandler);
		}
		
		return true;
	}

	@Override
	public boolean get(HashMap<String, String> headers) {
		return false;
	}

	@Override
	public boolean get(HashMap<String, String> headers,
			RSSFeedRequestDto request) {
		return false;
	}

	@Override
	public boolean post() {
		return false;
	}

	@Override
	public boolean post(HashMap<String, String> headers) {
		return false;
	}

	@Override
	public boolean post(HashMap<String, String> headers,
			RSSFeedRequestDto request) {
		return false;
	}

}
