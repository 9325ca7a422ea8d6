/*
 * Sends the tickets service a POST whose body is an empty string labelled as JSON, and passes the
 * reply to a JsonBaseHandler holding this object and a new GetTicketsResponseDto. The URI is fixed
 * when the object is built, using ResolveEnvironment. Only post(headers, dto) sends a request;
 * every other post and get overload returns false. The request DTO is used only by logReq.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.GetTicketsRequestDto;
import net.norlanex.bsm.dao.dto.response.GetTicketsResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.GetTicketsResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.GetTicketsResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/*
This class is used to get the tickets from the server
 */

public class GetTicketsDao extends BaseDao
        implements ResultCallback<GetTicketsRequestDto> {

    /**
     * Tag for this class's log lines: the canonical class name.
     */
    private final String TAG = GetTicketsDao.class.getCanonicalName();

    /**
     * Resolves the tickets URI and uses the timeout that BaseDao provides.
     */
    public GetTicketsDao(GetTicketsResponseSuccessHandler handlerSuccess,
                         GetTicketsResponseFailureHandler handlerFailure) {
        super (handlerSuccess, handlerFailure,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_TICKETS));
    }

    /**
     * Forwards an explicit timeout to BaseDao along with the tickets URI.
     */
    public GetTicketsDao(GetTicketsResponseSuccessHandler handlerSuccess,
                         GetTicketsResponseFailureHandler handlerFailure, int timeout) {

        super (handlerSuccess, handlerFailure, timeout,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_TICKETS));
    }

    /**
     * false tells the caller nothing was posted.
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
    public boolean post(HashMap<String, String> headers, GetTicketsRequestDto googleAnalyticsRequestDto) {

        // Logs the request and URL before any request setup begins.
        logReq(googleAnalyticsRequestDto);
        AppLogger.logDebug(TAG, "url : " + getConnectionUrl());

        // set headers
        if (headers != null)
        {
            // Header pairs are added to the inherited client one by one; a null map skips this
            // step.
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
            // An empty UTF-8 string, so the request body is zero bytes long.
            strEntity = new StringEntity("", "UTF-8");
        }catch(UnsupportedEncodingException e) {
            AppLogger.logError(TAG, e.getMessage());
            // Ends the call before client.post, so no handler callback will follow.
            return false;
        }

        strEntity.setContentType((new BasicHeader("Content-Type", "application/json")));

        // A fresh response DTO for each call keeps separate results apart.
        JsonBaseHandler responseHandler =
                new JsonBaseHandler(this, new GetTicketsResponseDto());
        client.post(null, getConnectionUrl(), strEntity, "application/json", responseHandler);
        // true means the request was started; its outcome arrives later through the handler.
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
    public boolean get(HashMap<String, String> headers, GetTicketsRequestDto requestDto) {
        return false;
    }
}
