/*
 * Sends an account-card update to the service URI resolved for UPDATE_USER_ACCOUNT as a JSON POST.
 * Only the three-argument post sends anything. It copies the caller's headers onto the inherited
 * client, serializes the request DTO's JSON object as a UTF-8 body, and passes it to the client
 * with a JsonBaseHandler built from this DAO and a fresh response DTO. Each get overload and the
 * shorter post overloads return false and send nothing.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.UpdateAccountCardRequestDto;
import net.norlanex.bsm.dao.dto.response.UpdateAccountCardResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.UpdateAccountCardResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.UpdateAccountCardResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class UpdateAccountCardDao extends BaseDao implements
		ResultCallback<UpdateAccountCardRequestDto> {

	private final String TAG = UpdateAccountCardDao.class.getCanonicalName();

	/**
	 * Both constructors target the URI for UPDATE_USER_ACCOUNT; the second also passes its method
	 * value through to BaseDao unchanged.
	 */
	public UpdateAccountCardDao(UpdateAccountCardResponseSuccessHandler onSuccessHandler,
			UpdateAccountCardResponseFailureHandler onFailureHandler) {
		super(onSuccessHandler, onFailureHandler,
				ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.UPDATE_USER_ACCOUNT));
	}

	public UpdateAccountCardDao(UpdateAccountCardResponseSuccessHandler onSuccessHandler,
			UpdateAccountCardResponseFailureHandler onFailureHandler, int method) {
		super(onSuccessHandler, onFailureHandler, method,
				ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.UPDATE_USER_ACCOUNT));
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
			UpdateAccountCardRequestDto requestParams) {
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

	/**
	 * Returns false only when the body cannot be encoded, and true as soon as the request is
	 * handed to the client, so true does not mean the server accepted the update; that outcome
	 * goes to the handler instead. requestParams must be non-null and hold a JSON object, because
	 * getJsonObject().toString() is called without a guard.
	 */
	@Override
	public boolean post(HashMap<String, String> headers,
			UpdateAccountCardRequestDto requestParams) {
		logReq(requestParams);
		AppLogger.logDebug(TAG, "url : " + getConnectionUrl());
		// A null map is skipped, and each entry is added before the post call so it applies to
		// this request.
		if (headers != null) {
			for (String key : headers.keySet()) {
				client.addHeader(key, headers.get(key));
			}
		}

		final StringEntity entity;
		try {
			AppLogger.logDebug(TAG, requestParams.getJsonObject().toString());
			entity = new StringEntity(requestParams.getJsonObject()
					.toString(), HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			AppLogger.logError(TAG, e.getMessage());
			return false;
		}

		entity.setContentType(new BasicHeader(
				HTTP.CONTENT_TYPE, "application/json"));

		final UpdateAccountCardResponseDto responseDto = new UpdateAccountCardResponseDto();
		final JsonBaseHandler handler = new JsonBaseHandler(this, responseDto);
		client.post(null, getConnectionUrl(), entity,
				"application/json", handler);
		return true;
	}

}
