/*
 * Checks whether a personal account can be created by sending a JSON POST to the
 * CAN_CREATE_PERSONAL_ACC address resolved by ResolveEnvironment. Only the three-argument post
 * does any work. It copies the headers onto the client, builds a UTF-8 JSON body from the DTO, and
 * starts an asynchronous call whose reply goes to a JsonBaseHandler. That handler holds this DAO
 * and a new response DTO. Every other get and post overload returns false and sends nothing.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.CanCreatePersonalAccountRequestDto;
import net.norlanex.bsm.dao.dto.response.CanCreatePersonalAccountResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.CanCreatePersonalAccountResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.CanCreatePersonalAccountResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class CanCreatePersonalAccountDao  extends BaseDao implements ResultCallback<CanCreatePersonalAccountRequestDto> {

	private final String TAG = CanCreatePersonalAccountDao.class.getCanonicalName();

	public boolean get() { // Not implements
		return false;
	}

	public boolean get(HashMap<String, String> headers) { // Not implements
		return false;
	}

	public boolean get(HashMap<String, String> headers, CanCreatePersonalAccountRequestDto params) {// Not implements
		return false;
	}

	public boolean post() {// Not implements
		return false;
	}

	public boolean post(HashMap<String, String> headers) {// Not implements
		return false;
	}

    /**
     * Returns true once the request is queued, not when it succeeds; it returns false only if the
     * UTF-8 body cannot be built. params must be non-null: logReq tolerates null, but the body is
     * read from params.getJsonObject().
     */
    public boolean post(HashMap<String, String> headers, CanCreatePersonalAccountRequestDto params){
        // Loging post data in BaseDao    
        logReq (params);
 	   	AppLogger.logDebug(TAG, "url : "+getConnectionUrl());
    	
        // Headers are added to the client itself, so they are sent again on later posts from this
        // instance; a new value for the same key replaces the old one.
        if (headers != null) {
            for (String key : headers.keySet()) {
                client.addHeader(key, headers.get(key));
            }
        }
        StringEntity entity = null;
        try {
            AppLogger.logDebug(TAG, params.getJsonObject().toString());
            // The JSON is turned into text twice, once for the log and once for the body.
            entity = new StringEntity(params.getJsonObject().toString(), HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            AppLogger.logError(TAG, e.getMessage());
            return false;
        }

        entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        // A fresh response DTO per call goes to the handler together with this DAO, whose getters
        // expose the success and failure handlers.
        JsonBaseHandler handler = new JsonBaseHandler(this, new CanCreatePersonalAccountResponseDto() ); 
     
        // No Android context is passed, so the request cannot be cancelled by context.
        client.post(null, getConnectionUrl(), entity, "application/json", handler); 
        return true;
    }
    
    /**
     * The endpoint is resolved once here and the default 10000 ms timeout applies.
     */
    public CanCreatePersonalAccountDao(CanCreatePersonalAccountResponseSuccessHandler onSuccessHandler, CanCreatePersonalAccountResponseFailureHandler onFailureHandler) {
        super(onSuccessHandler, onFailureHandler,  ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.CAN_CREATE_PERSONAL_ACC));
    }
    /**
     * Same endpoint, with a caller-chosen timeout in milliseconds.
     */
    public CanCreatePersonalAccountDao(CanCreatePersonalAccountResponseSuccessHandler onSuccessHandler, CanCreatePersonalAccountResponseFailureHandler onFailureHandler, int timeout) {
        super(onSuccessHandler, onFailureHandler, timeout, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.CAN_CREATE_PERSONAL_ACC));
    }	
}
