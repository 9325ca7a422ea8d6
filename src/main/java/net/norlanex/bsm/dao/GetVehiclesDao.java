/*
 * Sends the vehicles service a POST whose body is an empty string labelled as JSON, and passes the
 * reply to a JsonBaseHandler built with this object and a new GetVehiclesResponseDto. The service
 * URI is resolved through ResolveEnvironment when the object is built and stays fixed for that
 * instance. Only post(headers, dto) sends a request; the other overloads return false. The request
 * DTO reaches logReq only.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.GetVehiclesRequestDto;
import net.norlanex.bsm.dao.dto.response.GetVehiclesResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.GetVehiclesResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.GetVehiclesResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/*
This class is used to get the vehicles from the server
 */

public class GetVehiclesDao extends BaseDao
        implements ResultCallback<GetVehiclesRequestDto> {

    /**
     * Canonical class name, used as the log tag.
     */
    private final String TAG = GetVehiclesDao.class.getCanonicalName();

    /**
     * Resolves the vehicles URI and leaves the timeout to BaseDao.
     */
    public GetVehiclesDao(GetVehiclesResponseSuccessHandler handlerSuccess,
                          GetVehiclesResponseFailureHandler handlerFailure) {

        super (handlerSuccess, handlerFailure,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_VEHICLES_SERVICE));
    }

    /**
     * Same URI, with the given timeout passed on to BaseDao.
     */
    public GetVehiclesDao(GetVehiclesResponseSuccessHandler handlerSuccess,
                          GetVehiclesResponseFailureHandler handlerFailure, int timeout) {

        super (handlerSuccess, handlerFailure, timeout,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_VEHICLES_SERVICE));
    }

    /**
     * false reports that this overload did not post.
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
    public boolean post(HashMap<String, String> headers, GetVehiclesRequestDto googleAnalyticsRequestDto) {

        // Logging happens first, so the request and URL are recorded even if a later step returns
        // false.
        logReq(googleAnalyticsRequestDto);
        AppLogger.logDebug(TAG, "url : " + getConnectionUrl());

        // set headers
        if (headers != null)
        {
            // Copies each header onto the inherited client; when the map is null the request
            // carries no extra headers.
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
            // A zero-length body, encoded as UTF-8.
            strEntity = new StringEntity("", "UTF-8");
        }catch(UnsupportedEncodingException e) {
            AppLogger.logError(TAG, e.getMessage());
            // Returns without calling client.post, so no callback will follow.
            return false;
        }

        strEntity.setContentType((new BasicHeader("Content-Type", "application/json")));

        // A fresh response DTO per call, so requests never share a result object.
        JsonBaseHandler responseHandler =
                new JsonBaseHandler(this, new GetVehiclesResponseDto());
        client.post(null, getConnectionUrl(), strEntity, "application/json", responseHandler);
        // true means the post was started; success or failure is reported later through the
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
    public boolean get(HashMap<String, String> headers, GetVehiclesRequestDto requestDto) {
        return false;
    }
}
