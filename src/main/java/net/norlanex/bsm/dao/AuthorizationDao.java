/*
 * Posts an AuthorizationRequestDto as JSON to the URI resolved for
 * ServiceUri.AUTHORIZATION_SERVICE. Only post with a header map and data makes a request; the
 * other get and post overloads return false. That post logs the request and the URL, then adds the
 * headers to the inherited client. It encodes the DTO's JSON as UTF-8 and posts it with a
 * JsonBaseHandler around this DAO and a new AuthorizationResponseDto.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.app.ResolveEnvironment.ServiceUri;
import net.norlanex.bsm.dao.dto.request.AuthorizationRequestDto;
import net.norlanex.bsm.dao.dto.response.AuthorizationResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.AuthorizationResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.AuthorizationResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class AuthorizationDao extends BaseDao implements ResultCallback<AuthorizationRequestDto> {
	private final String TAG = AuthorizationDao.class.getCanonicalName();

	/**
	 * Both constructors resolve the endpoint at construction; the timeOut overload forwards its
	 * value to BaseDao.
	 */
	public AuthorizationDao(AuthorizationResponseSuccessHandler callback, AuthorizationResponseFailureHandler errorCallback) {
		super(callback, errorCallback, ResolveEnvironment.getUri(ServiceUri.AUTHORIZATION_SERVICE));
	}
	
	public AuthorizationDao(AuthorizationResponseSuccessHandler callback, AuthorizationResponseFailureHandler errorCallback, int timeOut) {
		super(callback, errorCallback, timeOut, ResolveEnvironment.getUri(ServiceUri.AUTHORIZATION_SERVICE));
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
	public boolean get(HashMap<String, String> contentParams, AuthorizationRequestDto data){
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
	public boolean post(HashMap<String, String> contentParams, AuthorizationRequestDto data) {
			// data must be non-null, because calling getJsonObject() on it builds the body.
			logReq(data);
			AppLogger.logDebug(TAG,"url : "+getConnectionUrl());
			if(contentParams!=null){
				for(String key : contentParams.keySet()){
					client.addHeader(key, contentParams.get(key));
				}
			}
			StringEntity entity;
			try {
				// No separate debug line logs the JSON body here; only logReq and the URL line are
				// written.
				entity = new StringEntity(data.getJsonObject().toString(),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				AppLogger.logError(TAG,e.getMessage());
				return false;
			}
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
			client.post(null, getConnectionUrl(), entity,"application/json",new JsonBaseHandler(this,new AuthorizationResponseDto()));
			// true only says the post was issued; the reply reaches the handler.
			return true;
	}
}
