/*
 * Posts an AcceptNewConditionsRequestDto as JSON to the URI resolved for
 * ServiceUri.ACCEPT_NEW_CONDITIONS. Only the post overload that takes headers and data sends
 * anything; the other get and post overloads return false. That post adds each contentParams entry
 * as a header on the inherited client and serializes the DTO's JSON object as a UTF-8 body. It
 * passes a JsonBaseHandler, built from this DAO and a new response DTO, which receives the reply.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.app.ResolveEnvironment.ServiceUri;
import net.norlanex.bsm.dao.dto.request.AcceptNewConditionsRequestDto;
import net.norlanex.bsm.dao.dto.response.AcceptNewConditionsResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.AcceptNewConditionsResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.AcceptNewConditionsResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class AcceptNewConditionsDao extends BaseDao implements ResultCallback<AcceptNewConditionsRequestDto> {

	private final String TAG = AcceptNewConditionsDao.class.getCanonicalName();

	/**
	 * The target URL is fixed when the DAO is built; the three-argument form also hands timeOut to
	 * BaseDao.
	 */
	public AcceptNewConditionsDao(AcceptNewConditionsResponseSuccessHandler callback, AcceptNewConditionsResponseFailureHandler errorCallback) {
		super(callback, errorCallback, ResolveEnvironment.getUri(ServiceUri.ACCEPT_NEW_CONDITIONS));
	}
	
	public AcceptNewConditionsDao(AcceptNewConditionsResponseSuccessHandler callback, AcceptNewConditionsResponseFailureHandler errorCallback, int timeOut) {
		super(callback, errorCallback, timeOut, ResolveEnvironment.getUri(ServiceUri.ACCEPT_NEW_CONDITIONS));
	}

	/**
	 * The working post returns the same false when encoding fails, so false alone does not tell an
	 * unsupported call from a failed one.
	 */
	@Override
	public boolean get(){
		return false;
	}

	@Override
	public boolean get(HashMap<String, String> contentParams){
		return false;
	}

	@Override
	public boolean get(HashMap<String, String> contentParams, AcceptNewConditionsRequestDto data){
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
	public boolean post(HashMap<String, String> contentParams, AcceptNewConditionsRequestDto data) {
			logReq(data);
			AppLogger.logDebug(TAG,"url : "+getConnectionUrl());
			// A null map sends no extra headers.
			if(contentParams!=null){
				for(String key:contentParams.keySet()){
					client.addHeader(key, contentParams.get(key));
				}
			}
			StringEntity entity;
			try {
				AppLogger.logDebug(TAG,data.getJsonObject().toString());
				entity = new StringEntity(data.getJsonObject().toString(),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				AppLogger.logError(TAG,e.getMessage());
				return false;
			}
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
			JsonBaseHandler handler = new JsonBaseHandler(this,new AcceptNewConditionsResponseDto());
			client.post(null, getConnectionUrl(), entity,"application/json", handler);
			// true means the request was handed to the client; the server's answer arrives through
			// the handler, not through this value.
			return true;
	}
}
