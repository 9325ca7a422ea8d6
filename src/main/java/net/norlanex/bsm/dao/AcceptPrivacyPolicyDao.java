/*
 * Posts an AcceptPrivacyPolicyRequestDto as JSON to the URI resolved for
 * ServiceUri.ACCEPT_PRIVACY_POLICY. Every get overload, and each post overload without data,
 * returns false and sends nothing. The data-carrying post copies contentParams into headers on the
 * inherited client and writes the DTO's JSON as a UTF-8 body. It then posts that body with a
 * JsonBaseHandler that wraps this DAO and a fresh AcceptPrivacyPolicyResponseDto for the reply.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.app.ResolveEnvironment.ServiceUri;
import net.norlanex.bsm.dao.dto.request.AcceptPrivacyPolicyRequestDto;
import net.norlanex.bsm.dao.dto.response.AcceptPrivacyPolicyResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.AcceptPrivacyPolicyResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.AcceptPrivacyPolicyResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class AcceptPrivacyPolicyDao extends BaseDao implements ResultCallback<AcceptPrivacyPolicyRequestDto> {

	private final String TAG = AcceptPrivacyPolicyDao.class.getCanonicalName();

	/**
	 * Both constructors fix the endpoint at construction through ResolveEnvironment.getUri; only
	 * the second passes a timeOut on to BaseDao.
	 */
	public AcceptPrivacyPolicyDao(AcceptPrivacyPolicyResponseSuccessHandler callback, AcceptPrivacyPolicyResponseFailureHandler errorCallback) {
		super(callback, errorCallback, ResolveEnvironment.getUri(ServiceUri.ACCEPT_PRIVACY_POLICY));
	}
	
	public AcceptPrivacyPolicyDao(AcceptPrivacyPolicyResponseSuccessHandler callback, AcceptPrivacyPolicyResponseFailureHandler errorCallback, int timeOut) {
		super(callback, errorCallback, timeOut, ResolveEnvironment.getUri(ServiceUri.ACCEPT_PRIVACY_POLICY));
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
	public boolean get(HashMap<String, String> contentParams, AcceptPrivacyPolicyRequestDto data){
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
	public boolean post(HashMap<String, String> contentParams, AcceptPrivacyPolicyRequestDto data) {
			// data must not be null, since its getJsonObject() supplies both the debug log line
			// and the body.
			logReq(data);
			AppLogger.logDebug(TAG,"url : "+getConnectionUrl());
			if(contentParams!=null){
				for(String key:contentParams.keySet()){
					client.addHeader(key, contentParams.get(key));
				}
			}
			StringEntity entity;
			try {
				AppLogger.logDebug(TAG,data.getJsonObject().toString());
				// If UTF-8 encoding is refused, the error is logged and false is returned before
				// anything is sent.
				entity = new StringEntity(data.getJsonObject().toString(),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				AppLogger.logError(TAG,e.getMessage());
				return false;
			}
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
			client.post(null, getConnectionUrl(), entity,"application/json",new JsonBaseHandler(this,new AcceptPrivacyPolicyResponseDto()));
			// Returns true once the post is issued; the success or failure of the call is reported
			// through the handler.
			return true;
	}
}
