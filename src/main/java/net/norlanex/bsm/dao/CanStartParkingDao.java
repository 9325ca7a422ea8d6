/*
 * Asks whether parking can start by sending a JSON POST to the CAN_START_PARKING address from
 * ResolveEnvironment. The three-argument post adds the given headers to the client and writes the
 * DTO as a UTF-8 JSON body. It then starts the call asynchronously, passing a JsonBaseHandler that
 * holds this DAO and a new response DTO. The other five get and post overloads only return false.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.CanStartParkingRequestDto;
import net.norlanex.bsm.dao.dto.response.CanStartParkingResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.CanStartParkingResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.CanStartParkingResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class CanStartParkingDao  extends BaseDao implements ResultCallback<CanStartParkingRequestDto> {

	private final String TAG = CanStartParkingDao.class.getCanonicalName();

	public boolean get() { // Not implements
		return false;
	}

	public boolean get(HashMap<String, String> headers) { // Not implements
		return false;
	}

	public boolean get(HashMap<String, String> headers, CanStartParkingRequestDto params) {// Not implements
		return false;
	}

	public boolean post() {// Not implements
		return false;
	}

	public boolean post(HashMap<String, String> headers) {// Not implements
		return false;
	}

    /**
     * true means the call was started, and the answer arrives later through the handler; false
     * only when the body cannot be encoded. A null params fails once the body is built, because it
     * dereferences params.getJsonObject().
     */
    public boolean post(HashMap<String, String> headers, CanStartParkingRequestDto params){
        // Loging post data in BaseDao    
        logReq (params);
 	   	AppLogger.logDebug(TAG, "url : "+getConnectionUrl());
    	
        // Headers persist on the client, so headers from earlier posts on this instance are
        // resent; repeated keys take the latest value.
        if (headers != null) {
            for (String key : headers.keySet()) {
                client.addHeader(key, headers.get(key));
            }
        }
        StringEntity entity = null;
        try {
            AppLogger.logDebug(TAG, params.getJsonObject().toString());
            entity = new StringEntity(params.getJsonObject().toString(), HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            AppLogger.logError(TAG, e.getMessage());
            return false;
        }

        entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        // Each call gets its own empty response DTO, paired with this DAO so the handler can reach
        // the success and failure handlers.
        JsonBaseHandler handler = new JsonBaseHandler(this, new CanStartParkingResponseDto() ); 
     
        // A null context means the request is not tied to any context for cancellation.
        client.post(null, getConnectionUrl(), entity, "application/json", handler); 
        return true;
    }
    
    /**
     * The CAN_START_PARKING URI is fixed at construction; this constructor keeps the 10000 ms
     * default timeout, while the next one takes a custom timeout.
     */
    public CanStartParkingDao(CanStartParkingResponseSuccessHandler onSuccessHandler, CanStartParkingResponseFailureHandler onFailureHandler) {
        super(onSuccessHandler, onFailureHandler,  ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.CAN_START_PARKING));
    }
    public CanStartParkingDao(CanStartParkingResponseSuccessHandler onSuccessHandler, CanStartParkingResponseFailureHandler onFailureHandler, int timeout) {
        super(onSuccessHandler, onFailureHandler, timeout, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.CAN_START_PARKING));
    }	
}
