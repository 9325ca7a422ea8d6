/*
 * Posts the JSON form of a GetTicketDetailRequestDto to the ticket-detail service and passes the
 * reply to a JsonBaseHandler built with this object and a new GetTicketDetailResponseDto. Both
 * constructors resolve the service address through ResolveEnvironment, so each instance keeps a
 * single target. Only post(headers, dto) sends a request, in this order: log the request and URL,
 * copy headers onto the inherited client, encode the body, post. Every other post and get overload
 * returns false.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.GetTicketDetailRequestDto;
import net.norlanex.bsm.dao.dto.response.GetTicketDetailResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.GetTicketDetailResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.GetTicketDetailResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/*
This class is used to get a ticket's detail from the server
 */

public class GetTicketDetailDao extends BaseDao
        implements ResultCallback<GetTicketDetailRequestDto> {

    /**
     * Log tag, set to the canonical class name.
     */
    private final String TAG = GetTicketDetailDao.class.getCanonicalName();

    /**
     * Resolves the ticket-detail URI during construction and leaves the timeout to BaseDao.
     */
    public GetTicketDetailDao(GetTicketDetailResponseSuccessHandler handlerSuccess,
                              GetTicketDetailResponseFailureHandler handlerFailure) {
        super (handlerSuccess, handlerFailure,
               ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_TICKET_DETAIL));
    }

    /**
     * Same URI as above, with the caller's timeout passed on to BaseDao.
     */
    public GetTicketDetailDao(GetTicketDetailResponseSuccessHandler handlerSuccess,
                              GetTicketDetailResponseFailureHandler handlerFailure, int timeout) {

        super (handlerSuccess, handlerFailure, timeout,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_TICKET_DETAIL));
    }

    /**
     * Always false; this overload sends nothing.
     */
    @Override
    public boolean post() {
        return false;
    }

    /**
     * Headers without a request DTO are not sent; the result is false.
     */
    @Override
    public boolean post(HashMap<String, String> headers) {
        return false;
    }

    @Override
    public boolean post(HashMap<String, String> headers, GetTicketDetailRequestDto googleAnalyticsRequestDto) {

        // Request and URL are logged first, so they show up even if the body step returns false.
        logReq(googleAnalyticsRequestDto);
        AppLogger.logDebug(TAG, "url : " + getConnectionUrl());

        // set headers
        if (headers != null)
        {
            // Each header pair goes onto the client before the post; a null map adds none.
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
            // A null DTO causes a NullPointerException here rather than a false return; getJsonObject()
            // runs twice, once for the log and once for the body.
            AppLogger.logDebug(TAG, googleAnalyticsRequestDto.getJsonObject().toString());
            strEntity = new StringEntity(googleAnalyticsRequestDto.getJsonObject().toString(), "UTF-8");
        }catch(UnsupportedEncodingException e) {
            // If the encoding is rejected the call ends with false, before client.post and before
            // any handler exists.
            AppLogger.logError(TAG, e.getMessage());
            return false;
        }

        // The JSON label on the entity matches the content type passed to client.post.
        strEntity.setContentType((new BasicHeader("Content-Type", "application/json")));

        // A new response DTO each call, so two requests never write into the same object.
        JsonBaseHandler responseHandler =
                new JsonBaseHandler(this, new GetTicketDetailResponseDto());
        client.post(null, getConnectionUrl(), strEntity, "application/json", responseHandler);
        // true only reports that the request was handed off; the result comes back later through
        // the handler.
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
    public boolean get(HashMap<String, String> headers, GetTicketDetailRequestDto requestDto) {
        return false;
    }
}
