/*
 * Posts the JSON form of a GetUrlInfoRequestDto to the URL-info service and passes the reply to a
 * JsonBaseHandler built with this object and a new GetUrlInfoResponseDto. The target URI is
 * resolved through ResolveEnvironment in the constructors. post(headers, dto) logs the request,
 * adds the headers to the inherited client, encodes the DTO's JSON as UTF-8 and then posts. The
 * other post and get overloads return false without sending.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.GetUrlInfoRequestDto;
import net.norlanex.bsm.dao.dto.response.GetUrlInfoResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.GetUrlInfoResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.GetUrlInfoResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/*
This class is used to get URL info from the server
 */

public class GetUrlInfoDao extends BaseDao
        implements ResultCallback<GetUrlInfoRequestDto>
{

    /**
     * Log tag, the canonical class name.
     */
    private final String TAG = GetUrlInfoDao.class.getCanonicalName();

    /**
     * Resolves the URL-info URI during construction; the timeout is left to BaseDao.
     */
    public GetUrlInfoDao(GetUrlInfoResponseSuccessHandler handlerSuccess,
                         GetUrlInfoResponseFailureHandler handlerFailure) {

        super (handlerSuccess, handlerFailure,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_URL_INFO));
    }

    /**
     * Passes the given timeout to BaseDao together with the URL-info URI.
     */
    public GetUrlInfoDao(GetUrlInfoResponseSuccessHandler handlerSuccess,
                         GetUrlInfoResponseFailureHandler handlerFailure, int timeout) {

        super (handlerSuccess, handlerFailure, timeout,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_URL_INFO));
    }

    /**
     * Returns false; no request is made.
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
    public boolean post(HashMap<String, String> headers, GetUrlInfoRequestDto googleAnalyticsRequestDto) {

        // Request and URL are logged before the headers and body, so they appear even if encoding
        // fails.
        logReq(googleAnalyticsRequestDto);
        AppLogger.logDebug(TAG, "url : " + getConnectionUrl());

        // set headers
        if (headers != null)
        {
            // Adds each map entry to the client as a header; a null map means no extra headers.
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
            // getJsonObject() runs once for this log line and again for the body, so both must
            // give the same text; a null DTO throws here instead of returning false.
            AppLogger.logDebug(TAG, googleAnalyticsRequestDto.getJsonObject().toString());
            strEntity = new StringEntity(googleAnalyticsRequestDto.getJsonObject().toString(), "UTF-8");
        }catch(UnsupportedEncodingException e) {
            AppLogger.logError(TAG, e.getMessage());
            // Returns false before any handler exists, so neither success nor failure handler is
            // called.
            return false;
        }

        // The entity's JSON content type matches the one passed to client.post.
        strEntity.setContentType((new BasicHeader("Content-Type", "application/json")));

        // A new response DTO per call, so results from separate requests never share an object.
        JsonBaseHandler responseHandler =
                new JsonBaseHandler(this, new GetUrlInfoResponseDto());
        client.post(null, getConnectionUrl(), strEntity, "application/json", responseHandler);
        // true means the request was handed off; the answer comes later through the handler.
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
    public boolean get(HashMap<String, String> headers, GetUrlInfoRequestDto requestDto) {
        return false;
    }
}
