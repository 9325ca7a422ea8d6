/*
 * Requests app configuration by posting the DTO's JSON, UTF-8 encoded, to the
 * GET_APP_CONFIGURATION_SERVICE URI. The work happens in the two-argument post. It logs the
 * request and URL, copies any caller headers onto the inherited client, builds a StringEntity from
 * getJsonObject(), and calls client.post with a JsonBaseHandler. That handler holds this DAO and a
 * new GetAppConfigurationResponseDto. The configuration itself reaches the success or failure
 * handler given to the constructor, and the remaining overloads return false.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.GetAppConfigurationRequestDto;
import net.norlanex.bsm.dao.dto.response.GetAppConfigurationResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.GetAppConfigurationResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.GetAppConfigurationResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class GetAppConfigurationDao extends BaseDao implements ResultCallback<GetAppConfigurationRequestDto>
{
    private final String TAG = GetAppConfigurationDao.class.getCanonicalName();

    /**
     * The service URI is resolved here once and read back by getConnectionUrl on each post.
     */
    public GetAppConfigurationDao(GetAppConfigurationResponseSuccessHandler successHandler, GetAppConfigurationResponseFailureHandler failureURLHandler) {
        super(successHandler, failureURLHandler, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_APP_CONFIGURATION_SERVICE));
    }

    /**
     * Forwards addtionalTimeoutMilis to BaseDao together with the same service URI.
     */
    public GetAppConfigurationDao(GetAppConfigurationResponseSuccessHandler successHandler,
                         GetAppConfigurationResponseFailureHandler failureURLHandler, int addtionalTimeoutMilis) {
        super(successHandler, failureURLHandler, addtionalTimeoutMilis,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_APP_CONFIGURATION_SERVICE));
    }

    @Override
    public boolean post(HashMap<String, String> headerParams, GetAppConfigurationRequestDto requestDto) {

		logReq(requestDto);
		AppLogger.logDebug(TAG, "url : " + getConnectionUrl());
        // Null headerParams is allowed and adds nothing. Added headers remain on the client even
        // if entity creation fails below.
        if (headerParams != null) {
            for (String key : headerParams.keySet()) {
                client.addHeader(key, headerParams.get(key));
            }
        }

        // Preparing entity for request
        StringEntity entity;
        try {
			// The JSON is built twice, once for this debug log and once for the body; a null
			// requestDto throws here before any request.
			AppLogger.logDebug(TAG, requestDto.getJsonObject().toString());
            entity = new StringEntity(requestDto.getJsonObject().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLogger.logError(TAG, e.getMessage());
            return false;
        }
        // The content type goes on the entity and is also given again as the contentType argument
        // of client.post.
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));

        // A new response DTO for every call keeps one reply's parsed fields from mixing into
        // another's.
        JsonBaseHandler jsonHandler = new JsonBaseHandler(this, new GetAppConfigurationResponseDto());
        client.post(null, getConnectionUrl(), entity, "application/json", jsonHandler);

        // True only says the request was issued, not that the configuration arrived.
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
    public boolean get(HashMap<String, String> headerParams, GetAppConfigurationRequestDto requestDto) {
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
