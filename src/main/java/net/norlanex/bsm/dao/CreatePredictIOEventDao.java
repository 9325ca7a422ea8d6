/*
 * Posts a create-event request as UTF-8 JSON to the CREATE_PIO_EVENT service URI. The DTO's JSON
 * form is both logged and used as the body. Caller headers are added to the inherited client
 * first, then a JsonBaseHandler holding this DAO and a new CreatePredictIOEventResponseDto
 * receives the reply. Unlike the other DAOs here, the class has only the constructor that takes a
 * timeout. All five other get and post overloads return false.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.CreatePredictIOEventRequestDto;
import net.norlanex.bsm.dao.dto.response.CreatePredictIOEventResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.CreatePredictIOEventResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.CreatePredictIOEventResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class CreatePredictIOEventDao extends BaseDao implements ResultCallback<CreatePredictIOEventRequestDto> {
    private final String TAG = CreatePredictIOEventDao.class.getCanonicalName();

    /**
     * The only constructor requires additionalTimeout, which is forwarded with the resolved
     * service URI.
     */
    public CreatePredictIOEventDao(CreatePredictIOEventResponseSuccessHandler successHandler,
                                   CreatePredictIOEventResponseFailureHandler failureHandler, int additionalTimeout) {
        super(successHandler, failureHandler, additionalTimeout,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.CREATE_PIO_EVENT));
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
    public boolean get(HashMap<String, String> headerParams, CreatePredictIOEventRequestDto requestDto) {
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

    @Override
    public boolean post(HashMap<String, String> headerParams, CreatePredictIOEventRequestDto requestDto) {

        // A null requestDto fails on the serialization below, after logReq has already received
        // it.
        logReq(requestDto);
        AppLogger.logDebug(TAG, "url : " + getConnectionUrl());
        // Headers are copied entry by entry. An empty or null map adds none, and added headers
        // stay on the client even if the method returns false later.
        if (headerParams != null) {
            for (String key : headerParams.keySet()) {
                client.addHeader(key, headerParams.get(key));
            }
        }

        // Preparing entity for request
        StringEntity entity;
        try {
            AppLogger.logDebug(TAG, requestDto.getJsonObject().toString());
            // The DTO is serialized a second time for the body, so logging and sending show the
            // same JSON only if getJsonObject is stable.
            entity = new StringEntity(requestDto.getJsonObject().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLogger.logError(TAG, e.getMessage());
            return false;
        }
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));

        // Each post gets its own response DTO, so results from separate calls are kept apart.
        JsonBaseHandler jsonHandler = new JsonBaseHandler(this, new CreatePredictIOEventResponseDto());
        client.post(null, getConnectionUrl(), entity, "application/json", jsonHandler);
        // Logs the URL a second time, after client.post has been called, under the literal tag
        // "url" rather than TAG.
        AppLogger.logDebug("url", getConnectionUrl());

        // True only means the request was handed to the client; the event result arrives through
        // the handlers.
        return true;
    }
}
