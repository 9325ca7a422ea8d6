/*
 * Sends a password-recovery request as a JSON POST to the PASSWORD_RECOVERY_SERVICE endpoint
 * chosen by ResolveEnvironment. Success and failure handlers specific to password recovery, plus
 * an optional timeout, are stored through BaseDao. post(headers, request) logs the request, copies
 * the headers onto the inherited client, builds a UTF-8 JSON body and hands it to the client with
 * a JsonBaseHandler around a fresh PasswordRecoveryResponseDto. The other five overloads return
 * false.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.PasswordRecoveryRequestDto;
import net.norlanex.bsm.dao.dto.response.PasswordRecoveryResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.PasswordRecoveryResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.PasswordRecoveryResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class PasswordRecoveryDao  extends BaseDao implements ResultCallback<PasswordRecoveryRequestDto>{

	private final String TAG = PasswordRecoveryDao.class.getCanonicalName();

	public PasswordRecoveryDao(
			PasswordRecoveryResponseSuccessHandler successHandler,
			PasswordRecoveryResponseFailureHandler errorHandler) {
		super(successHandler, errorHandler, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.PASSWORD_RECOVERY_SERVICE));
	}

	public PasswordRecoveryDao(PasswordRecoveryResponseSuccessHandler successHandler,
			PasswordRecoveryResponseFailureHandler errorHandler, int timeOut) {
		super(successHandler, errorHandler, timeOut, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.PASSWORD_RECOVERY_SERVICE));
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
	public boolean get(HashMap<String, String> headers,
			PasswordRecoveryRequestDto request) {
		return false;
	}

	@Override
	public boolean post() {
		return false;
	}

	@Override
	public boolean post(HashMap<String, String> headers) {
		return false;
	}

	@Override
	public boolean post(HashMap<String, String> headers,
			PasswordRecoveryRequestDto request) {
		// request cannot be null here: getJsonObject() is dereferenced on it below without a
		// check.
		logReq(request);
		final String url = getConnectionUrl();
		
		AppLogger.logDebug(TAG, "url : " + url);
		
		// With a null map no headers are added; otherwise every key is copied with its value.
		if (headers != null) {
			Iterator<String> it = headers.keySet().iterator();
			String key;
		    while (it.hasNext()) {
		    	key = (String) it.next();
			    client.addHeader(key, headers.get(key));
		    }
		}
		
        StringEntity entity = null;
		// The body is the request's JSON text in UTF-8; the false return covers the checked
		// encoding exception and leaves no request sent.
		try {
			AppLogger.logDebug(TAG, request.getJsonObject().toString());
			entity = new StringEntity(request.getJsonObject().toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			AppLogger.logError(TAG, e.getMessage());
			return false;
		}
        
        // The content type is set on the entity and also passed to post as "application/json".
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        
    	JsonBaseHandler jsonHttpHandler = new JsonBaseHandler(this, new PasswordRecoveryResponseDto());
    	// true only says the POST was handed off; the recovery result is delivered through
    	// jsonHttpHandler.
    	client.post(null, getConnectionUrl(), entity, "application/json", jsonHttpHandler);
		
		return true;
	}

}
