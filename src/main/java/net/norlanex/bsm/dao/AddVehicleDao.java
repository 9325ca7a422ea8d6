/*
 * Sends an AddVehicleRequestDto as a JSON POST to the URI resolved for
 * ServiceUri.ADD_VEHICLE_SERVICE. The only working entry point is post with headers and data; the
 * other five overloads return false without any request. That post adds the header map to the
 * inherited client, encodes the DTO's JSON object as UTF-8, and posts it with a JsonBaseHandler
 * holding this DAO and a new AddVehicleResponseDto.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.app.ResolveEnvironment.ServiceUri;
import net.norlanex.bsm.dao.dto.request.AddVehicleRequestDto;
import net.norlanex.bsm.dao.dto.response.AddVehicleResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.AddVehicleResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.AddVehicleResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class AddVehicleDao  extends BaseDao implements ResultCallback<AddVehicleRequestDto> {
	private final String TAG = AddVehicleDao.class.getCanonicalName();

	/**
	 * The endpoint comes from ResolveEnvironment.getUri when the DAO is constructed; the overload
	 * with timeOut passes that value to BaseDao as given.
	 */
	public AddVehicleDao(AddVehicleResponseSuccessHandler callback, AddVehicleResponseFailureHandler errorCallback) {
		super(callback, errorCallback, ResolveEnvironment.getUri(ServiceUri.ADD_VEHICLE_SERVICE));
	}
	
	public AddVehicleDao(AddVehicleResponseSuccessHandler callback, AddVehicleResponseFailureHandler errorCallback, int timeOut) {
		super(callback, errorCallback, timeOut,ResolveEnvironment.getUri(ServiceUri.ADD_VEHICLE_SERVICE));
	}
	@Override
	public boolean get(){
		return false;
	}
	@Override
	public boolean get(HashMap<String, String> contentParams){
		return false;
	}
	@Override
	public boolean get(HashMap<String, String> contentParams, AddVehicleRequestDto data){
		return false;		
	}
	@Override
	public boolean post(){
		return false;
	}
	@Override
	public boolean post(HashMap<String, String> contentParams){
		return false;
	}

	@Override
	public boolean post(HashMap<String, String> contentParams, AddVehicleRequestDto data) {
			logReq(data);
			AppLogger.logDebug(TAG,"url : "+getConnectionUrl());
			// Headers are optional; with a null map none are added.
			if(contentParams!=null){
				for(String key:contentParams.keySet()){
					client.addHeader(key, contentParams.get(key));
				}
			}
			StringEntity entity;
			try {
				// The JSON body is written to the debug log before it is encoded.
				AppLogger.logDebug(TAG,data.getJsonObject().toString());
				entity = new StringEntity(data.getJsonObject().toString(),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				AppLogger.logError(TAG,e.getMessage());
				return false;
			}
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
			client.post(null, getConnectionUrl(), entity,"application/json",new JsonBaseHandler(this,new AddVehicleResponseDto()));
			// The caller learns the outcome only through the handler; true here just means the
			// post was started.
			return true;
	}
}
