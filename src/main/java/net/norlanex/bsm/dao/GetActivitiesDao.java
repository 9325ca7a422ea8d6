/*
 * Posts a get-activities call to the GET_ACTIVITIES_SERVICE URI using POST with an empty
 * JSON-typed body. requestDto is passed only to logReq, so the service sees just the fixed URL and
 * whatever headers the caller supplies. A JsonBaseHandler built with this DAO and a new
 * GetActivitiesResponseDto receives the reply, and the results reach the handlers given at
 * construction. Every other get and post overload returns false without contacting the service.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.GetActivitiesRequestDto;
import net.norlanex.bsm.dao.dto.response.GetActivitiesResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.GetActivitiesResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.GetActivitiesResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class GetActivitiesDao extends BaseDao implements ResultCallback<GetActivitiesRequestDto>
{
    private final String TAG = GetActivitiesDao.class.getCanonicalName();

    /**
     * Hands the handlers and the resolved URI to BaseDao with no extra timeout.
     */
    public GetActivitiesDao(GetActivitiesResponseSuccessHandler successHandler, GetActivitiesResponseFailureHandler failureURLHandler) {
        super(successHandler, failureURLHandler, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_ACTIVITIES_SERVICE));
    }

    /**
     * Same as above, plus addtionalTimeoutMilis passed through to BaseDao.
     */
    public GetActivitiesDao(GetActivitiesResponseSuccessHandler successHandler,
                         GetActivitiesResponseFailureHandler failureURLHandler, int addtionalTimeoutMilis) {
        super(successHandler, failureURLHandler, addtionalTimeoutMilis,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_ACTIVITIES_SERVICE));
    }

    @Override
    public boolean post(HashMap<String, String> headerParams, GetActivitiesRequestDto requestDto) {

		logReq(requestDto);
		AppLogger.logDebug(TAG, "url : " + getConnectionUrl());
        // A null map adds no headers; a map with three entries triggers three addHeader calls.
        if (headerParams != null) {
            for (String key : headerParams.keySet()) {
                client.addHeader(key, headerParams.get(key));
            }
        }

        // Preparing entity for request
        StringEntity entity;
        try {
            // The body is a zero-length UTF-8 entity, so none of the DTO's fields are sent.
            entity = new StringEntity("", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLogger.logError(TAG, e.getMessage());
            return false;
        }
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));

        // The activities list is parsed into this new response DTO by the handler, not returned
        // from post.
        JsonBaseHandler jsonHandler = new JsonBaseHandler(this, new GetActivitiesResponseDto());
        client.post(null, getConnectionUrl(), entity, "application/json", jsonHandler);

        // True only confirms client.post was called.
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
    public boolean get(HashMap<String, String> headerParams, GetActivitiesRequestDto requestDto) {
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
