/*
 * Fetches RSS feeds with a GET through a DAO that is wired to one success handler and one failure
 * handler, both created in the constructor. When there is no connection, no request is made.
 * Instead, a response carrying an ExceptionDto with code 2002 goes straight to the failure
 * handler.
 */
package net.norlanex.bsm.service;

import app.common.AppLogger;
import app.common.ConnectivityHelper;
import app.dao.BaseDao2;

import net.norlanex.bsm.dao.RSSFeederDao;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.dao.dto.response.RSSFeedResponseDto;
import net.norlanex.bsm.dao.handler.failure.RSSFeedResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.RSSFeedResponseSuccessHandler;

public class RSSFeederService extends BaseDao2 {

    /**
     * Action strings for feed results, public so other classes can refer to them.
     */
    public static final String GET_RSS_FEEDS_OK = "net.norlanex.feeds.get.ok";
    public static final String GET_RSS_FEEDS_ERROR = "net.norlanex.feeds.get.error";

    private final String TAG = RSSFeederService.class.getCanonicalName();

    private RSSFeedResponseSuccessHandler onSuccessHandler;
    private RSSFeedResponseFailureHandler onFailureHandler;
    private RSSFeederDao dao;

    public RSSFeederService(){
        onSuccessHandler = new RSSFeedResponseSuccessHandler();
        onFailureHandler = new RSSFeedResponseFailureHandler();
        // Created in the constructor body, after BaseDao2 has been constructed, so timeout holds
        // the superclass's value.
        dao = new RSSFeederDao(onSuccessHandler, onFailureHandler, timeout);
    }

    public void getFeeds() {
        AppLogger.logDebug(TAG, "getFeeds");
        // Validate if internet is available
        if (!ConnectivityHelper.isConnected()) {
            RSSFeedResponseDto response = new RSSFeedResponseDto();
            // Set error response
            ExceptionDto exc = new ExceptionDto();
            exc.setCode(2002);
            response.setExceptionDto(exc);
            // The response must be set before execute, since one handler field serves every
            // getFeeds call.
            onFailureHandler.setResponse(response);
            onFailureHandler.execute();
            return;
        } else {
            dao.get();
        }
    }

}
