/*
 * Sends a parking-start request as a JSON POST to the endpoint that ResolveEnvironment gives for
 * PARKING_START. The constructors pass the success and failure handlers, an optional timeout and
 * that endpoint up to BaseDao. The inherited client, logReq and getConnectionUrl then serve the
 * one method that does any work, post(headers, request). Every other get and post overload returns
 * false and sends nothing.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.ParkingStartRequestDto;
import net.norlanex.bsm.dao.dto.response.ParkingStartResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.ParkingStartResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.ParkingStartResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class ParkingStartDao  extends BaseDao implements ResultCallback<ParkingStartRequestDto> {

	private final String TAG = ParkingStartDao.class.getCanonicalName();
	
	public ParkingStartDao(
			ParkingStartResponseSuccessHandler successHandler,
			ParkingStartResponseFailureHandler errorHandler) {
		super(successHandler, errorHandler, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.PARKING_START));
	}
	

	public ParkingStartDao(ParkingStartResponseSuccessHandler successHandler,
			ParkingStartResponseFailureHandler errorHandler, int timeOut) {
		super(successHandler, errorHandler, timeOut, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.PARKING_START));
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
			ParkingStartRequestDto request) {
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
			ParkingStartRequestDto request) {
		// request must not be null, because its getJsonObject() is dereferenced below; a null
		// request ends in a NullPointerException rather than a false return.
		logReq(request);
		final String url = getConnectionUrl();
		
		AppLogger.logDebug(TAG, "url : " + url);
		
		// A null map adds no extra headers; otherwise each entry goes onto the inherited client
		// before the post is issued.
		if (headers != null) {
			Iterator<String> it = headers.keySet().iterator();
			String key;
		    while (it.hasNext()) {
		    	key = (String) it.next();
			    client.addHeader(key, headers.get(key));
		    }
		}
		
        StringEntity entity = null;
		// UTF-8 is a charset every Java platform must support, so the false branch exists only to
		// satisfy the checked exception; when it is taken, no request is sent.
		try {
			AppLogger.logDebug(TAG, request.getJsonObject().toString());
			entity = new StringEntity(request.getJsonObject().toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			AppLogger.logError(TAG, e.getMessage());
			return false;
		}
        
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        
    	JsonBaseHandler jsonHttpHandler = new JsonBaseHandler(this, new ParkingStartResponseDto());
    	// The reply is parsed against a fresh ParkingStartResponseDto. The true result only means
    	// the request was handed to the client, not that the server accepted it; the outcome is
    	// left to jsonHttpHandler.
    	client.post(null, getConnectionUrl(), entity, "application/json", jsonHttpHandler);
		
		return true;
	}
	

}
