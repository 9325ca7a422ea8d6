/*
 * Posts a deferred parking-stop request to the PARKING_STOP_DEFERRED endpoint. It reuses
 * ParkingStopRequestDto as the body, but the reply is parsed into a ParkingStopDeferredResponseDto
 * by a JsonBaseHandler wrapping this DAO. The constructors bind the deferred-specific success and
 * failure handlers, and optionally a timeout, to that endpoint through BaseDao. All get overloads
 * and the two shorter post overloads return false without sending.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.ParkingStopRequestDto;
import net.norlanex.bsm.dao.dto.response.ParkingStopDeferredResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.ParkingStopDeferredResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.ParkingStopDeferredResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class ParkingStopDeferredDao extends BaseDao implements ResultCallback<ParkingStopRequestDto>{

	private final String TAG = ParkingStopDeferredDao.class.getCanonicalName();

	public ParkingStopDeferredDao(ParkingStopDeferredResponseSuccessHandler successHandler,
			ParkingStopDeferredResponseFailureHandler errorHandler) {
		super(successHandler, errorHandler, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.PARKING_STOP_DEFERRED));
	}
	
	public ParkingStopDeferredDao(ParkingStopDeferredResponseSuccessHandler successHandler,
			ParkingStopDeferredResponseFailureHandler errorHandler, int timeOut) {
		super(successHandler, errorHandler, timeOut, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.PARKING_STOP_DEFERRED));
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
	public boolean get(HashMap<String, String> headers, ParkingStopRequestDto request) {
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
	public boolean post(HashMap<String, String> headers, ParkingStopRequestDto request) {
		// The request is logged first; it must be non-null, since getJsonObject() is called on it
		// a few lines down.
		logReq(request);
		final String url = getConnectionUrl();
		
		AppLogger.logDebug(TAG, "url : "+url);
		
		// Each header in the map is added to the inherited client; a null map means the post
		// carries only whatever the client already has.
		if (headers != null) {
			Iterator<String> it = headers.keySet().iterator();
			String key;
		    while (it.hasNext()) {
		    	key = (String) it.next();
			    client.addHeader(key, headers.get(key));
		    }
		}
		
        StringEntity entity = null;
		// If StringEntity rejects the charset, the error is logged and false is returned before
		// anything is sent, so the content-type line below never sees a null entity.
		try {
			AppLogger.logDebug(TAG, request.getJsonObject().toString());
			entity = new StringEntity(request.getJsonObject().toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			AppLogger.logError(TAG, e.getMessage());
			return false;
		}
        
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        
    	JsonBaseHandler jsonHttpHandler = new JsonBaseHandler(this, new ParkingStopDeferredResponseDto());
    	// true is returned as soon as the client has the request; the deferred result itself
    	// arrives through jsonHttpHandler, not through this return value.
    	client.post(null, getConnectionUrl(), entity, "application/json", jsonHttpHandler);
		
		return true;
	}
	

}
