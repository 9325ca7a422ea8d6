/*
 * Posts the JSON produced by a GetSubjectsRequestDto to the subjects service and passes the reply
 * to a JsonBaseHandler built with this object and a new GetSubjectsResponseDto. The service URI is
 * resolved through ResolveEnvironment in the constructors and stays fixed for the instance.
 * post(headers, dto) runs in a fixed order: log, add headers to the inherited client, build the
 * UTF-8 JSON entity, post. The other post and get overloads return false without sending.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.GetSubjectsRequestDto;
import net.norlanex.bsm.dao.dto.response.GetSubjectsResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.GetSubjectsResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.GetSubjectsResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/*
This class is used to get the subjects from the server
 */

public class GetSubjectsDao extends BaseDao
        implements ResultCallback<GetSubjectsRequestDto> {

    /**
     * Canonical class name, used as the log tag.
     */
    private final String TAG = GetSubjectsDao.class.getCanonicalName();

    /**
     * The subjects URI is resolved at construction; the timeout is left to BaseDao.
     */
    public GetSubjectsDao(GetSubjectsResponseSuccessHandler handlerSuccess,
                          GetSubjectsResponseFailureHandler handlerFailure) {
        super (handlerSuccess, handlerFailure,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_SUBJECTS));
    }

    /**
     * Also resolves the subjects URI, and hands the given timeout to BaseDao.
     */
    public GetSubjectsDao(GetSubjectsResponseSuccessHandler handlerSuccess,
                          GetSubjectsResponseFailureHandler handlerFailure, int timeout) {

        super (handlerSuccess, handlerFailure, timeout,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_SUBJECTS));
    }

    /**
     * No request is made; false reports that to the caller.
     */
    @Override
    public boolean post() {
        return false;
    }

    @Override
    public boolean post(HashMap<String, String> headers) {
        return false;
    }

    @Override
    public boolean post(HashMap<String, String> headers, GetSubjectsRequestDto googleAnalyticsRequestDto) {

        // Logging the request and URL first keeps them in the log even if a later step fails.
        logReq(googleAnalyticsRequestDto);
        AppLogger.logDebug(TAG, "url : " + getConnectionUrl());

        // set headers
        if (headers != null)
        {
            // Every map entry is added as a header on the client; with a null map the post goes
            // out with no extra headers.
            Iterator<String> sli = headers.keySet().iterator();
            while (sli.hasNext())
            {
                String header = sli.next();
                String value = headers.get(header);

                client.addHeader(header, value);
            }
        }

        StringEntity strEntity = null;
        try {
            // The DTO must not be null, and getJsonObject() must give the same result on both calls,
            // because the logged JSON and the sent JSON come from separate calls.
            AppLogger.logDebug(TAG, googleAnalyticsRequestDto.getJsonObject().toString());
            strEntity = new StringEntity(googleAnalyticsRequestDto.getJsonObject().toString(), "UTF-8");
        }catch(UnsupportedEncodingException e) {
            // Encoding failure ends the call with false before any request or handler is created.
            AppLogger.logError(TAG, e.getMessage());
            return false;
        }

        // Marks the body as JSON, the same content type passed to client.post.
        strEntity.setContentType((new BasicHeader("Content-Type", "application/json")));

        // A new response DTO for each call, so results from different requests stay separate.
        JsonBaseHandler responseHandler =
                new JsonBaseHandler(this, new GetSubjectsResponseDto());
        client.post(null, getConnectionUrl(), strEntity, "application/json", responseHandler);
        // true means the post has started; success or failure is reported later through the
        // handler.
        return true;
    }

    @Override
    public boolean get() {
        return false;
    }

    @Override
    public boolean get(HashMap<String, String> headers) {
        return false;
    }

    @Override
    public boolean get(HashMap<String, String> headers, GetSubjectsRequestDto requestDto) {
        return false;
    }
}
