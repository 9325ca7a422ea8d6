/*
 * Sends a password change as a JSON POST to the CHANGE_PASSWORD address from ResolveEnvironment.
 * Only the three-argument post sends anything. It adds the headers to the client, builds a UTF-8
 * JSON body and starts the asynchronous call, with a JsonBaseHandler holding this DAO and a new
 * response DTO. Unlike its sibling DAOs, it skips logReq and logs only the URL. The other
 * overloads return false without any network call.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.ChangePasswordRequestDto;
import net.norlanex.bsm.dao.dto.response.ChangePasswordResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.ChangePasswordResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.ChangePasswordResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class ChangePasswordDao  extends BaseDao implements ResultCallback<ChangePasswordRequestDto> {

	private final String TAG = ChangePasswordDao.class.getCanonicalName();

	public boolean get() { // Not implements
		return false;
	}

	public boolean get(HashMap<String, String> headers) { // Not implements
		return false;
	}

	public boolean get(HashMap<String, String> headers, ChangePasswordRequestDto params) {// Not implements
		return false;
	}

	public boolean post() {// Not implements
		return false;
	}

	public boolean post(HashMap<String, String> headers) {// Not implements
		return false;
	}

    /**
     * Returns true as soon as the call is queued and false only if UTF-8 encoding fails. params
     * must be non-null, since the body is read from it directly.
     */
    public boolean post(HashMap<String, String> headers, ChangePasswordRequestDto params){
        // The request body holds passwords, so it is not logged
 	   	AppLogger.logDebug(TAG, "url : "+getConnectionUrl());
    	
        // Headers are stored on the client, so they carry over to later posts made through this
        // instance.
        if (headers != null) {
            for (String key : headers.keySet()) {
                client.addHeader(key, headers.get(key));
            }
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(params.getJsonObject().toString(), HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            AppLogger.logError(TAG, e.getMessage());
            return false;
        }

        entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        // The new response DTO and this DAO go to the handler, which reaches the success and
        // failure handlers through the getters in BaseDao.
        JsonBaseHandler handler = new JsonBaseHandler(this, new ChangePasswordResponseDto() ); 
     
        // The reply is handled later on the handler; this method does not wait for it.
        client.post(null, getConnectionUrl(), entity, "application/json", handler); 
        return true;
    }
    
    /**
     * The endpoint comes from ResolveEnvironment at construction; this constructor uses the
     * default timeout, and the next one accepts a timeout in milliseconds.
     */
    public ChangePasswordDao(ChangePasswordResponseSuccessHandler onSuccessHandler, ChangePasswordResponseFailureHandler onFailureHandler) {
        super(onSuccessHandler, onFailureHandler,  ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.CHANGE_PASSWORD));
    }
    public ChangePasswordDao(ChangePasswordResponseSuccessHandler onSuccessHandler, ChangePasswordResponseFailureHandler onFailureHandler, int timeout) {
        super(onSuccessHandler, onFailureHandler, timeout, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.CHANGE_PASSWORD));
    }	
}
