/*
 * Posts a parking-stop request as JSON to the PARKING_STOP endpoint resolved by ResolveEnvironment
 * when the DAO is built. The reply is handled by a JsonBaseHandler wrapping this DAO and an empty
 * ParkingStopResponseDto. Of the six ResultCallback methods, only post(headers, request) sends
 * anything; the others return false.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.ParkingStopRequestDto;
import net.norlanex.bsm.dao.dto.response.ParkingStopResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.ParkingStopResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.ParkingStopResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class ParkingStopDao extends BaseDao implements ResultCallback<ParkingStopRequestDto>{

	private final String TAG = ParkingStopDao.class.getCanonicalName();

	/**
	 * The two-argument form leaves the timeout to BaseDao; the three-argument form passes timeOut
	 * through with the same endpoint.
	 */
	public ParkingStopDao(ParkingStopResponseSuccessHandler successHandler,
			ParkingStopResponseFailureHandler errorHandler) {
		super(successHandler, errorHandler, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.PARKING_STOP));
	}
	
	public ParkingStopDao(ParkingStopResponseSuccessHandler successHandler,
			ParkingStopResponseFailureHandler errorHandler, int timeOut) {
		super(successHandler, errorHandler, timeOut, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.PARKING_STOP));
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
		// A null request fails with a NullPointerException at getJsonObject() below, not with a
		// false result.
		logReq(request);
		final String url = getConnectionUrl();
		
		AppLogger.logDebug(TAG, "url : "+url);
		
		// Headers are copied entry by entry onto the shared client; passing null skips this step.
		if (headers != null) {
			Iterator<String> it = headers.keySet().iterator();
			String key;
		    while (it.hasNext()) {
		    	key = (String) it.next();
			    client.addHeader(key, headers.get(key));
		    }
		}
		
        StringEntity entity = null;
		// The request is turned into JSON text twice, once for the debug log and once for the
		// UTF-8 body.
		try {
			AppLogger.logDebug(TAG, request.getJsonObject().toString());
			entity = new StringEntity(request.getJsonObject().toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			AppLogger.logError(TAG, e.getMessage());
			return false;
		}
        
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        
    	JsonBaseHandler jsonHttpHandler = new JsonBaseHandler(this, new ParkingStopResponseDto());
    	// The URL is fetched again here instead of reusing url. Returning true means the request
    	// was handed to the client; success or failure is reported through jsonHttpHandler.
    	client.post(null, getConnectionUrl(), entity, "application/json", jsonHttpHandler);
		
		return true;
	}
	

}
