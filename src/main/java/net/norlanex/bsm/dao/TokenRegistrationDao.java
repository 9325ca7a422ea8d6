/*
 * Registers a Firebase token by POSTing a TokenRegistrationRequestDto as JSON to the
 * FIREBASE_TOKEN_REGISTRATION endpoint. The reply is parsed through a JsonBaseHandler around a
 * FirebaseTokenRegistrationResponseDto. Construction always requires a timeout, since it is the
 * only constructor. Only post(headers, request) sends anything; the other overloads return false.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.TokenRegistrationRequestDto;
import net.norlanex.bsm.dao.dto.response.FirebaseTokenRegistrationResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.TokenRegistrationResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.TokenRegistrationResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class TokenRegistrationDao extends BaseDao implements ResultCallback<TokenRegistrationRequestDto> {

	private final String TAG = TokenRegistrationDao.class.getCanonicalName();

	/**
	 * The timeout and the resolved endpoint go to BaseDao; there is no overload that leaves the
	 * timeout at a default.
	 */
	public TokenRegistrationDao(TokenRegistrationResponseSuccessHandler successHandler,
			TokenRegistrationResponseFailureHandler errorHandler, int timeOut) {
		super(successHandler, errorHandler, timeOut, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.FIREBASE_TOKEN_REGISTRATION));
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
			TokenRegistrationRequestDto request) {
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
						TokenRegistrationRequestDto request) {
		// The request is logged and later dereferenced without a null check, so it must be
		// non-null. Unlike the other post methods here, the URL is not logged.
		logReq(request);

		// A null headers map is skipped; otherwise each key and value is added to the inherited
		// client.
		if (headers != null) {
			Iterator<String> it = headers.keySet().iterator();
			String key;
			while (it.hasNext()) {
				key = (String) it.next();
				client.addHeader(key, headers.get(key));
			}
		}

		StringEntity entity = null;
		// On the checked encoding exception the error is logged and false returned before the
		// entity is used, so the content-type line below always has an entity.
		try {
			AppLogger.logDebug(TAG, request.getJsonObject().toString());
			entity = new StringEntity(request.getJsonObject().toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			AppLogger.logError(TAG, e.getMessage());
			return false;
		}

		entity.setContentType(new BasicHeader("Content-Type", "application/json"));

		JsonBaseHandler jsonHttpHandler = new JsonBaseHandler(this, new FirebaseTokenRegistrationResponseDto());
		// true is returned once the POST is handed to the client; whether the token was accepted
		// is reported through jsonHttpHandler.
		client.post(null, getConnectionUrl(), entity, "application/json", jsonHttpHandler);

		return true;
	}

}
