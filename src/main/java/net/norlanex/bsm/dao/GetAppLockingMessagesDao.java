/*
 * Posts a request for app locking messages as UTF-8 JSON to the GET_APP_LOCKING_MESSAGES service
 * URI. The constructors take GetLockingMessages success and failure handlers and pass them to
 * BaseDao with the resolved URI. In the two-argument post, headers are copied to the inherited
 * client, the DTO is serialized for both a debug log and the body, and the request goes out with a
 * JsonBaseHandler. That handler holds this DAO and a new GetAppLockingMessagesResponseDto, and it,
 * not the boolean return, carries the messages back. The other overloads return false.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.GetAppLockingMessagesRequestDto;
import net.norlanex.bsm.dao.dto.response.GetAppLockingMessagesResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.GetLockingMessagesResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.GetLockingMessagesResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class GetAppLockingMessagesDao extends BaseDao implements ResultCallback<GetAppLockingMessagesRequestDto>
{
    private final String TAG = GetAppLockingMessagesDao.class.getCanonicalName();

    /**
     * Passes no timeout value, only the handlers and the resolved URI.
     */
    public GetAppLockingMessagesDao(GetLockingMessagesResponseSuccessHandler successHandler, GetLockingMessagesResponseFailureHandler failureURLHandler) {
        super(successHandler, failureURLHandler, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_APP_LOCKING_MESSAGES));
    }

    /**
     * Adds addtionalTimeoutMilis to what BaseDao receives; the URI is the same.
     */
    public GetAppLockingMessagesDao(GetLockingMessagesResponseSuccessHandler successHandler,
                                    GetLockingMessagesResponseFailureHandler failureURLHandler, int addtionalTimeoutMilis) {
        super(successHandler, failureURLHandler, addtionalTimeoutMilis,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_APP_LOCKING_MESSAGES));
    }

    @Override
    public boolean post(HashMap<String, String> headerParams, GetAppLockingMessagesRequestDto requestDto) {

		// A null requestDto reaches logReq and getJsonObject, so callers must always pass a DTO.
		logReq(requestDto);
		AppLogger.logDebug(TAG, "url : " + getConnectionUrl());
        // Each entry of a non-null map becomes one client header; a null map is skipped.
        if (headerParams != null) {
            for (String key : headerParams.keySet()) {
                client.addHeader(key, headerParams.get(key));
            }
        }

        // Preparing entity for request
        StringEntity entity;
        try {
			// getJsonObject runs once for this log and again for the body, so both show the same
			// JSON only if it returns the same content each time.
			AppLogger.logDebug(TAG, requestDto.getJsonObject().toString());
            entity = new StringEntity(requestDto.getJsonObject().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // On failure the method returns false after the headers were already added to the
            // client.
            AppLogger.logError(TAG, e.getMessage());
            return false;
        }
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));

        // The handler gets this DAO and a new response DTO to fill for this single call.
        JsonBaseHandler jsonHandler = new JsonBaseHandler(this, new GetAppLockingMessagesResponseDto());
        client.post(null, getConnectionUrl(), entity, "application/json", jsonHandler);

        // True means the post was dispatched; the locking messages arrive through the handlers.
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
    public boolean get(HashMap<String, String> headerParams, GetAppLockingMessagesRequestDto requestDto) {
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
