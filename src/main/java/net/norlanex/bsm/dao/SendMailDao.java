/*
 * Sends a mail request as a JSON POST to the SEND_MAIL endpoint resolved through
 * ResolveEnvironment. It passes the response to a JsonBaseHandler around a fresh
 * SendMailResponseDto. Unlike its siblings, it sets no content type on the entity;
 * "application/json; charset=utf-8" is passed straight to the client's post. Only post(headers,
 * request) does work; the other overloads return false.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.SendMailRequestDto;
import net.norlanex.bsm.dao.dto.response.SendMailResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.SendMailResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.SendMailResponseSuccessHandler;

import org.apache.http.entity.StringEntity;

public class SendMailDao extends BaseDao implements ResultCallback<SendMailRequestDto>{

	private final String TAG = SendMailDao.class.getCanonicalName();

	public SendMailDao(
			SendMailResponseSuccessHandler successHandler,
			SendMailResponseFailureHandler errorHandler) {
		super(successHandler, errorHandler, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.SEND_MAIL));
	}
	

	public SendMailDao(SendMailResponseSuccessHandler successHandler,
			SendMailResponseFailureHandler errorHandler, int timeOut) {
		super(successHandler, errorHandler, timeOut, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.SEND_MAIL));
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
			SendMailRequestDto request) {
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
			SendMailRequestDto request) {
		// request must not be null; getJsonObject() is called on it below.
		logReq(request);
		final String url = getConnectionUrl();
		
		AppLogger.logDebug(TAG, "url : " + url);
		
		// Every header in a non-null map is added to the inherited client; null adds none.
		if (headers != null) {
			Iterator<String> it = headers.keySet().iterator();
			String key;
		    while (it.hasNext()) {
		    	key = (String) it.next();
			    client.addHeader(key, headers.get(key));
		    }
		}
		
        StringEntity entity = null;
		try {
			AppLogger.logDebug(TAG, request.getJsonObject().toString());
			// entity stays null if the JSON text is null, and in that case no request is built.
			String requestToString = request.getJsonObject().toString();
			if (requestToString != null)
				entity = new StringEntity(requestToString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			AppLogger.logError(TAG, e.getMessage());
			return false;
		}
        
    	// The handler is created even when entity is null.
    	JsonBaseHandler jsonHttpHandler = new JsonBaseHandler(this, new SendMailResponseDto());
    	// With a null entity the post is skipped, but the method still returns true, so true does
    	// not prove a request went out.
    	if (entity != null)
    		client.post(null, getConnectionUrl(), entity, "application/json; charset=utf-8", jsonHttpHandler);
		
		return true;
	}
	

}
