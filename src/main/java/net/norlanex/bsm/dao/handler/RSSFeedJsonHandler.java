/*
 * Passes a plain-text feed response to the handlers held by the DAO. On success the body goes to
 * RSSFeedResponseDto.parse. On an HTTP failure, an ExceptionDto built from the body and status
 * code is attached to the same DTO. The DAO's failure or success handler then receives that DTO
 * through setResponse before execute.
 */
package net.norlanex.bsm.dao.handler;

import com.loopj.android.http.TextHttpResponseHandler;

import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.dao.BaseDao;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.dao.dto.response.RSSFeedResponseDto;

import org.apache.http.Header;

public class RSSFeedJsonHandler extends TextHttpResponseHandler {

    private final String TAG = LogHelper.makeLogTag(RSSFeedJsonHandler.class);
    private BaseDao dao;
    private RSSFeedResponseDto feedResponseDto;

    public RSSFeedJsonHandler(BaseDao dao, RSSFeedResponseDto feedResponseDto) {
        super();
        this.dao = dao;
        this.feedResponseDto = feedResponseDto;
    }

    private BaseDao getDao() {
        return dao;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        LogHelper.d(TAG, "RSSFeedJsonHandler.onFailure " + throwable.toString() + " - " + responseString);

        ExceptionDto exceptionDto = new ExceptionDto();
        exceptionDto.setMessage(responseString);
        // The HTTP status, for example 404, is stored as the exception code.
        exceptionDto.setCode(statusCode);

        feedResponseDto.setExceptionDto(exceptionDto);

        LogHelper.d(TAG, "RSSFeedJsonHandler onFailure getOnFailureHandler() : " + getDao().getOnFailureHandler());

        if (getDao().getOnFailureHandler() != null) {
            getDao().getOnFailureHandler().setResponse(feedResponseDto);
            getDao().getOnFailureHandler().execute();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {

        LogHelper.d(TAG, "RSSFeedJsonHandler.onSuccess " + responseString);

        // parse returns true on error. The failure handler then runs without setResponse; if there
        // is no failure handler, control falls through to the success handler with the same DTO.
        if (feedResponseDto.parse(responseString)) {
            LogHelper.d(TAG, "Response Parse Error");
            if (getDao().getOnFailureHandler() != null) {
                LogHelper.d(TAG, "Executing ...");
                getDao().getOnFailureHandler().execute();
                return;
            }
        }
        if (getDao().getOnSuccessHandler() != null) {
            LogHelper.d(TAG, "Executing ...");
            getDao().getOnSuccessHandler().setResponse(feedResponseDto);
            getDao().getOnSuccessHandler().execute();
        }
    }

}
