/*
 * Fetches the current privacy policy by posting the request DTO's JSON, UTF-8 encoded, to the
 * GET_CURRENT_PRIVACY_POLICY service URI. The constructors resolve that URI once and give BaseDao
 * the success and failure handlers, plus an optional extra timeout. The two-argument post logs,
 * copies caller headers onto the inherited client, builds the body, and calls client.post with a
 * JsonBaseHandler. That handler holds this DAO and a new GetCurrentPrivacyPolicyResponseDto,
 * through which the policy result is delivered. Each of the five other get and post overloads
 * returns false at once.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.GetCurrentPrivacyPolicyRequestDto;
import net.norlanex.bsm.dao.dto.response.GetCurrentPrivacyPolicyResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.GetCurrentPrivacyPolicyResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.GetCurrentPrivacyPolicySuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class GetCurrentPrivacyPolicyDao extends BaseDao implements ResultCallback<GetCurrentPrivacyPolicyRequestDto> {
    private final String TAG = GetCurrentPrivacyPolicyDao.class.getCanonicalName();

    /**
     * Gives BaseDao the handlers and the resolved URI without a timeout argument.
     */
    public GetCurrentPrivacyPolicyDao(GetCurrentPrivacyPolicySuccessHandler successHandler,
                                      GetCurrentPrivacyPolicyResponseFailureHandler failureURLHandler) {
        super(successHandler, failureURLHandler,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_CURRENT_PRIVACY_POLICY));
    }

    /**
     * Same URI as the two-argument form, with addtionalTimeoutMilis also passed to BaseDao.
     */
    public GetCurrentPrivacyPolicyDao(GetCurrentPrivacyPolicySuccessHandler successHandler,
                                      GetCurrentPrivacyPolicyResponseFailureHandler failureURLHandler, int addtionalTimeoutMilis) {
        super(successHandler, failureURLHandler, addtionalTimeoutMilis,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_CURRENT_PRIVACY_POLICY));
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
    public boolean get(HashMap<String, String> headerParams, GetCurrentPrivacyPolicyRequestDto requestDto) {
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
    public boolean post(HashMap<String, String> headerParams, GetCurrentPrivacyPolicyRequestDto requestDto) {

		// requestDto must not be null: logReq receives it first, and the serialization below
		// dereferences it.
		logReq(requestDto);
		AppLogger.logDebug(TAG, "url : " + getConnectionUrl());
        // Headers are added one per map entry before the body exists; a null map adds none.
        if (headerParams != null) {
            for (String key : headerParams.keySet()) {
                client.addHeader(key, headerParams.get(key));
            }
        }

        // Preparing entity for request
        StringEntity entity;
        try {
			// This log line serializes the DTO a separate time from the body built next.
			AppLogger.logDebug(TAG, requestDto.getJsonObject().toString());
            // The body is UTF-8 JSON from getJsonObject; if the encoding is unsupported, the method
            // returns false before any network call.
            entity = new StringEntity(requestDto.getJsonObject().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLogger.logError(TAG, e.getMessage());
            return false;
        }
        // The JSON content type is attached to the entity, and client.post is also given
        // "application/json".
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));

        // A new response DTO is created per call for the handler to fill with the returned policy.
        JsonBaseHandler jsonHandler = new JsonBaseHandler(this, new GetCurrentPrivacyPolicyResponseDto());
        client.post(null, getConnectionUrl(), entity, "application/json", jsonHandler);

        // True reports only that client.post was reached; success or failure of the policy lookup
        // goes to the handlers.
        return true;
    }
}
