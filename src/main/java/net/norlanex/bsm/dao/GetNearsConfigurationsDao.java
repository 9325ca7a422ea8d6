/*
 * Posts the JSON form of a GetNearsConfigurationsRequestDto to the configurations service and
 * passes the reply to a JsonBaseHandler built with this object and a new
 * GetNearsConfigurationsResponseDto. post(headers, dto) is the only working path: it logs the
 * request and URL, copies the headers onto the inherited client, builds a UTF-8 JSON entity from
 * the DTO and then posts. The service address comes from ResolveEnvironment in the constructors,
 * so it is fixed per instance. The remaining post and get overloads return false without sending.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.GetNearsConfigurationsRequestDto;
import net.norlanex.bsm.dao.dto.response.GetNearsConfigurationsResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.GetNearsConfigurationsResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.GetNearsConfigurationsResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/*
This class is used to get the configurations from the server
 */

public class GetNearsConfigurationsDao extends BaseDao
        implements ResultCallback<GetNearsConfigurationsRequestDto>
{

    /**
     * Canonical class name used as the tag for this class's log lines.
     */
    private final String TAG = GetNearsConfigurationsDao.class.getCanonicalName();

    /**
     * The timeout is left to BaseDao; the URI for the configurations service is resolved here,
     * during construction.
     */
    public GetNearsConfigurationsDao(GetNearsConfigurationsResponseSuccessHandler handlerSuccess,
                                     GetNearsConfigurationsResponseFailureHandler handlerFailure) {

        super (handlerSuccess, handlerFailure,
               ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_CONFIGURATIONS));
    }

    /**
     * Passes the caller's timeout to BaseDao together with the same resolved URI.
     */
    public GetNearsConfigurationsDao(GetNearsConfigurationsResponseSuccessHandler handlerSuccess,
                                     GetNearsConfigurationsResponseFailureHandler handlerFailure,
                                     int timeout) {

        super (handlerSuccess, handlerFailure, timeout,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_CONFIGURATIONS));
    }

    /**
     * false signals that this form is not used to send anything.
     */
    @Override
    public boolean post() {
        return false;
    }

    /**
     * Headers alone are not enough here; the call returns false and nothing is posted.
     */
    @Override
    public boolean post(HashMap<String, String> headers) {
        return false;
    }

    @Override
    public boolean post(HashMap<String, String> headers, GetNearsConfigurationsRequestDto googleAnalyticsRequestDto) {

        // Logging comes first, so the request and target URL are recorded even if building the
        // body fails afterwards.
        logReq(googleAnalyticsRequestDto);
        AppLogger.logDebug(TAG, "url : " + getConnectionUrl());

        // set headers
        if (headers != null)
        {
            // Copies each header pair onto the client before the post; a null map is skipped and
            // the request goes out with no extra headers.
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
            // getJsonObject() is called twice, once for the log and once for the body, so it must give
            // the same result both times; a null DTO throws before anything is sent.
            AppLogger.logDebug(TAG, googleAnalyticsRequestDto.getJsonObject().toString());
            strEntity = new StringEntity(googleAnalyticsRequestDto.getJsonObject().toString(), "UTF-8");
        }catch(UnsupportedEncodingException e) {
            // On an encoding failure the method returns false before any handler exists, so
            // neither success nor failure handler is called.
            AppLogger.logError(TAG, e.getMessage());
            return false;
        }

        // The entity is labelled application/json, matching the content type passed to
        // client.post.
        strEntity.setContentType((new BasicHeader("Content-Type", "application/json")));

        // A new response DTO per call keeps the results of separate requests apart.
        JsonBaseHandler responseHandler =
                new JsonBaseHandler(this, new GetNearsConfigurationsResponseDto());
        client.post(null, getConnectionUrl(), strEntity, "application/json", responseHandler);
        // true means the request was started, not that it succeeded; the result comes back
        // asynchronously through the handler.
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
    public boolean get(HashMap<String, String> headers, GetNearsConfigurationsRequestDto requestDto) {
        return false;
    }
}
