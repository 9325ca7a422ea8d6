/*
 * Sends the init-user-data service a POST whose JSON-typed body is an empty string, and passes the
 * reply to a JsonBaseHandler built with this object and a new GetInitUserDataResponseDto. The
 * service address is looked up through ResolveEnvironment while the object is built, so it stays
 * fixed for that instance. Only post(headers, dto) sends a request; every other post and get
 * overload returns false and sends nothing. The request DTO goes to logReq but does not shape the
 * body.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.GetInitUserDataRequestDto;
import net.norlanex.bsm.dao.dto.response.GetInitUserDataResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.GetInitUserDataResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.GetInitUserDataResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/*
This class is used to get the initial user data from the server
 */

public class GetInitUserDataDao extends BaseDao
        implements ResultCallback<GetInitUserDataRequestDto>
{

    /**
     * Log tag for every debug and error line here; it is the class's canonical name.
     */
    private final String TAG = GetInitUserDataDao.class.getCanonicalName();

    /**
     * Leaves the timeout to BaseDao; the service URI lookup runs inside the super call, once per
     * instance.
     */
    public GetInitUserDataDao(GetInitUserDataResponseSuccessHandler handlerSuccess,
                              GetInitUserDataResponseFailureHandler handlerFailure) {

        super (handlerSuccess, handlerFailure,
               ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_INIT_USER_DATA_SERVICE));
    }

    /**
     * Same as the two-argument form, but passes the timeout on to BaseDao, which decides its unit
     * and use.
     */
    public GetInitUserDataDao(GetInitUserDataResponseSuccessHandler handlerSuccess,
                              GetInitUserDataResponseFailureHandler handlerFailure,
                              int timeout) {

        super (handlerSuccess, handlerFailure, timeout,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_INIT_USER_DATA_SERVICE));
    }

    /**
     * Returning false tells the caller that this overload sent nothing.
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
    public boolean post(HashMap<String, String> headers, GetInitUserDataRequestDto googleAnalyticsRequestDto) {

        // The request and URL are logged before any header or body work, so they appear even when
        // a later step returns false.
        logReq(googleAnalyticsRequestDto);
        AppLogger.logDebug(TAG, "url : " + getConnectionUrl());

        // set headers
        if (headers != null)
        {
            // Each map entry becomes one header on the inherited client, so {"Accept-Language":
            // "en"} leads to a single addHeader("Accept-Language", "en") call; a null map adds
            // none.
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
            // An empty string in UTF-8, so the request carries a zero-length body.
            strEntity = new StringEntity("", "UTF-8");
        }catch(UnsupportedEncodingException e) {
            AppLogger.logError(TAG, e.getMessage());
            // Returns before client.post, so no handler is created and no callback follows.
            return false;
        }

        strEntity.setContentType((new BasicHeader("Content-Type", "application/json")));

        // A new response DTO on each call, so separate requests never share one result object.
        JsonBaseHandler responseHandler =
                new JsonBaseHandler(this, new GetInitUserDataResponseDto());
        client.post(null, getConnectionUrl(), strEntity, "application/json", responseHandler);
        // true only means the post was handed to the client; the server's answer arrives later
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
    public boolean get(HashMap<String, String> headers, GetInitUserDataRequestDto requestDto) {
        return false;
    }
}
