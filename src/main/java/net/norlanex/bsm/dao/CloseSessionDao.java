/*
 * Posts a close-session call to the CLOSE_SESSION_SERVICE URI with an empty body labelled
 * application/json. The request DTO is only logged and none of its fields are sent. The URL is
 * fixed at construction, so per-call data reaches the service only through the caller's headers.
 * The reply is routed through a JsonBaseHandler holding this DAO and a new
 * CloseSessionResponseDto, while the other get and post overloads return false without sending
 * anything.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.CloseSessionRequestDto;
import net.norlanex.bsm.dao.dto.response.CloseSessionResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.CloseSessionResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.CloseSessionResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class CloseSessionDao extends BaseDao implements ResultCallback<CloseSessionRequestDto>
{
    private final String TAG = CloseSessionDao.class.getCanonicalName();

    /**
     * Resolves the service URI once; each later post reuses it through getConnectionUrl.
     */
    public CloseSessionDao(CloseSessionResponseSuccessHandler successHandler, CloseSessionResponseFailureHandler failureURLHandler) {
        super(successHandler, failureURLHandler, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.CLOSE_SESSION_SERVICE));
    }

    /**
     * Adds addtionalTimeoutMilis to the values passed to BaseDao; the URI is the same as in the
     * two-argument form.
     */
    public CloseSessionDao(CloseSessionResponseSuccessHandler successHandler,
                         CloseSessionResponseFailureHandler failureURLHandler, int addtionalTimeoutMilis) {
        super(successHandler, failureURLHandler, addtionalTimeoutMilis,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.CLOSE_SESSION_SERVICE));
    }

    @Override
    public boolean post(HashMap<String, String> headerParams, CloseSessionRequestDto requestDto) {

		// requestDto is only passed to logReq here; the body below never reads it.
		logReq(requestDto);
		AppLogger.logDebug(TAG, "url : " + getConnectionUrl());
        // Each header entry goes onto the shared client before the request is built; a null map
        // adds none.
        if (headerParams != null) {
            for (String key : headerParams.keySet()) {
                client.addHeader(key, headerParams.get(key));
            }
        }

        // Preparing entity for request
        StringEntity entity;
        try {
            // An empty string gives a zero-length entity, yet it still carries the JSON content
            // type set below.
            entity = new StringEntity("", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLogger.logError(TAG, e.getMessage());
            return false;
        }
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));

        JsonBaseHandler jsonHandler = new JsonBaseHandler(this, new CloseSessionResponseDto());
        // The context argument is null. The response DTO passed to the handler is created new on
        // every call.
        client.post(null, getConnectionUrl(), entity, "application/json", jsonHandler);

        // The return value only reports that the post was issued; the session result comes through
        // the handlers.
        return true;

    }

    /**
     * This overload and the other four that return false are unsupported here and make no network
     * call.
     */
    @Override
    public boolean get() {
        return false;
    }

    @Override
    public boolean get(HashMap<String, String> headerParams) {
        return false;
    }

    @Override
    public boolean get(HashMap<String, String> headerParams, CloseSessionRequestDto requestDto) {
        return false;
    }

    @Override
    public boolean post() {
        return false;
    }

    @Override
    public boolean post(HashMap<String, String> headerParams) {
        return false;
    }
}
