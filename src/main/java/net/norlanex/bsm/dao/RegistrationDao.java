/*
 * Posts a registration request as JSON to an endpoint and routes the reply through a
 * JsonBaseHandler around a fresh RegistrationResponseDto. Two constructors bind
 * registration-specific handlers to the REGISTRATION_SERVICE endpoint from ResolveEnvironment,
 * with or without a timeout. A third accepts any base success and failure handlers and an explicit
 * URL. Only post(headers, request) issues a call; the other get and post overloads return false.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.RegistrationRequestDto;
import net.norlanex.bsm.dao.dto.response.RegistrationResponseDto;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.RegistrationResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.RegistrationResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class RegistrationDao extends BaseDao implements ResultCallback<RegistrationRequestDto> {

	private final String TAG = RegistrationDao.class.getCanonicalName();
	
	public RegistrationDao(RegistrationResponseSuccessHandler successHandler,
			RegistrationResponseFailureHandler errorHandler) {
		super(successHandler, errorHandler, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.REGISTRATION_SERVICE));
	}

	/**
	 * This form bypasses ResolveEnvironment: the caller supplies the URL and may pass any
	 * BaseResponseSuccessHandler or BaseResponseFailureHandler, not only the registration ones.
	 */
	public RegistrationDao(BaseResponseSuccessHandler successHandler,
			BaseResponseFailureHandler errorHandler, int timeOut, String urlConnection) {
		super(successHandler, errorHandler, timeOut, urlConnection);
	}

	public RegistrationDao(RegistrationResponseSuccessHandler successHandler,
			RegistrationResponseFailureHandler errorHandler, int timeOut) {
		super(successHandler, errorHandler, timeOut, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.REGISTRATION_SERVICE));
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
			RegistrationRequestDto request) {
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
			RegistrationRequestDto request) {
		// Unlike the other DAOs shown, this post does not call logReq, so the request is logged
		// only as JSON text below.
		final String url = getConnectionUrl();
		
		AppLogger.logDebug(TAG, "url : "+url);
		
		// A null headers map adds nothing; otherwise each entry is put on the inherited client
		// ahead of the POST.
		if (headers != null) {
			Iterator<String> it = headers.keySet().iterator();
			String key;
		    while (it.hasNext()) {
		    	key = (String) it.next();
			    client.addHeader(key, headers.get(key));
		    }
		}
		
        StringEntity entity = null;
		// request must be non-null, since getJsonObject() is called on it; a failed UTF-8 entity
		// build logs the error and returns false without sending.
		try {
			AppLogger.logDebug(TAG, request.getJsonObject().toString());
			entity = new StringEntity(request.getJsonObject().toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			AppLogger.logError(TAG, e.getMessage());
			return false;
		}
        
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        
    	JsonBaseHandler jsonHttpHandler = new JsonBaseHandler(this, new RegistrationResponseDto());
    	// true means the POST was handed to the client; the registration outcome arrives through
    	// jsonHttpHandler.
    	client.post(null, getConnectionUrl(), entity, "application/json", jsonHttpHandler);
		
		return true;
	}


	
	
}
