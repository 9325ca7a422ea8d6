/*
 * Sends a check-email request as a UTF-8 JSON POST to the CHECK_EMAIL service URI, which is
 * resolved once in the constructor. Only the two-argument post does any work. It logs the request,
 * copies the caller's headers onto the inherited client, serializes the DTO into the body, and
 * passes everything to client.post with a JsonBaseHandler. The outcome reaches the success or
 * failure handler given to the constructor, not the boolean return. Every other get and post
 * overload returns false and sends nothing.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.CheckEmailRequestDto;
import net.norlanex.bsm.dao.dto.response.CheckEmailResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.CheckEmailResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.CheckEmailResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class CheckEmailDao extends BaseDao implements ResultCallback<CheckEmailRequestDto>
{
    private final String TAG = CheckEmailDao.class.getCanonicalName();

    /**
     * Hands both handlers and the resolved service URI to BaseDao and supplies no extra timeout
     * value.
     */
    public CheckEmailDao(CheckEmailResponseSuccessHandler successHandler, CheckEmailResponseFailureHandler failureURLHandler) {
        super(successHandler, failureURLHandler, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.CHECK_EMAIL));
    }

    /**
     * Same as the two-argument form, except that addtionalTimeoutMilis is also forwarded to
     * BaseDao.
     */
    public CheckEmailDao(CheckEmailResponseSuccessHandler successHandler,
                         CheckEmailResponseFailureHandler failureURLHandler, int addtionalTimeoutMilis) {
        super(successHandler, failureURLHandler, addtionalTimeoutMilis,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.CHECK_EMAIL));
    }

    @Override
    public boolean post(HashMap<String, String> headerParams, CheckEmailRequestDto requestDto) {

		logReq(requestDto);
		AppLogger.logDebug(TAG, "url : " + getConnectionUrl());
        // A null map skips this step. With two entries, addHeader runs twice. Headers are added
        // before the body is built, so a false return from the catch below leaves them on the
        // client.
        if (headerParams != null) {
            for (String key : headerParams.keySet()) {
                client.addHeader(key, headerParams.get(key));
            }
        }

        // Preparing entity for request
        StringEntity entity;
        try {
			AppLogger.logDebug(TAG, requestDto.getJsonObject().toString());
            // getJsonObject() runs twice, once for the log and once for the body, and a null requestDto
            // throws here before any request is sent.
            entity = new StringEntity(requestDto.getJsonObject().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLogger.logError(TAG, e.getMessage());
            return false;
        }
        // The JSON content type is set on the entity and is also passed to client.post below.
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));

        // Each call gets a new CheckEmailResponseDto to fill and passes this DAO to the handler.
        JsonBaseHandler jsonHandler = new JsonBaseHandler(this, new CheckEmailResponseDto());
        client.post(null, getConnectionUrl(), entity, "application/json", jsonHandler);

        // True only means client.post was called, not that the service accepted the email.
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
    public boolean get(HashMap<String, String> headerParams, CheckEmailRequestDto requestDto) {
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
