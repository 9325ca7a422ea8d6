/*
 * Starts a POST to the pre-parking service with an empty body labelled as JSON, and passes the
 * reply to a JsonBaseHandler holding this object and a new GetPreParkingStartResponseDto. The URI
 * is resolved from ResolveEnvironment when the object is built. Of the six request overloads, only
 * post(headers, dto) sends anything; the others return false. The request DTO is logged through
 * logReq but is not written into the body.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.GetPreParkingStartRequestDto;
import net.norlanex.bsm.dao.dto.response.GetPreParkingStartResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.GetPreParkingStartDataResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.GetPreParkingStartDataResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/*
This class is used to get the pre-parking start data from the server
 */

public class GetPreParkingStartDao extends BaseDao
        implements ResultCallback<GetPreParkingStartRequestDto>
{

    /**
     * Log tag taken from the canonical class name.
     */
    private final String TAG = GetPreParkingStartDao.class.getCanonicalName();

    /**
     * Relies on BaseDao for the timeout; the pre-parking URI is resolved once, here.
     */
    public GetPreParkingStartDao(GetPreParkingStartDataResponseSuccessHandler handlerSuccess,
                                 GetPreParkingStartDataResponseFailureHandler handlerFailure) {

        super (handlerSuccess, handlerFailure,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_PREPARKING));
    }

    /**
     * Variant that forwards an explicit timeout to BaseDao along with the same URI.
     */
    public GetPreParkingStartDao(GetPreParkingStartDataResponseSuccessHandler handlerSuccess,
                                 GetPreParkingStartDataResponseFailureHandler handlerFailure,
                                 int timeout) {

        super (handlerSuccess, handlerFailure, timeout,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_PREPARKING));
    }

    /**
     * Returns false, meaning no request was sent.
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
    public boolean post(HashMap<String, String> headers, GetPreParkingStartRequestDto googleAnalyticsRequestDto) {

        // The request and URL are written to the log before the headers and body are set up.
        logReq(googleAnalyticsRequestDto);
        AppLogger.logDebug(TAG, "url : " + getConnectionUrl());

        // set headers
        if (headers != null)
        {
            // Adds every header from the map to the inherited client; when the map is null this
            // step is skipped.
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
            // The body is an empty UTF-8 string, so the service receives zero body bytes.
            strEntity = new StringEntity("", "UTF-8");
        }catch(UnsupportedEncodingException e) {
            AppLogger.logError(TAG, e.getMessage());
            // Returning false here means client.post is never reached and no callback will follow.
            return false;
        }

        strEntity.setContentType((new BasicHeader("Content-Type", "application/json")));

        // The handler gets this object and a fresh response DTO, so each call has its own result
        // object.
        JsonBaseHandler responseHandler =
                new JsonBaseHandler(this, new GetPreParkingStartResponseDto());
        client.post(null, getConnectionUrl(), strEntity, "application/json", responseHandler);
        // true only confirms the request was handed to the client; the outcome is delivered later
        // through the handler.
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
    public boolean get(HashMap<String, String> headers, GetPreParkingStartRequestDto requestDto) {
        return false;
    }
}
