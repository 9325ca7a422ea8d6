/*
 * Sends a delete-vehicle request as a UTF-8 JSON POST to the DELETE_VEHICLE_SERVICE URI chosen in
 * the constructor. The two-argument post logs the request and URL, adds the caller's headers to
 * the inherited client, and builds the body from requestDto.getJsonObject(). It then posts with a
 * JsonBaseHandler that holds this DAO and a new DeleteVehicleResponseDto. The constructor's
 * success and failure handlers carry the result. The other get and post overloads return false.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.DeleteVehicleRequestDto;
import net.norlanex.bsm.dao.dto.response.DeleteVehicleResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.DeleteVehicleResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.DeleteVehicleResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class DeleteVehicleDao extends BaseDao implements ResultCallback<DeleteVehicleRequestDto> {

	private final String TAG = DeleteVehicleDao.class.getCanonicalName();

	/**
	 * Passes the handlers and resolved URI to BaseDao without a timeout argument.
	 */
	public DeleteVehicleDao(DeleteVehicleResponseSuccessHandler successHandler, DeleteVehicleResponseFailureHandler failureURLHandler) {
        super(successHandler, failureURLHandler, ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.DELETE_VEHICLE_SERVICE));
    }

    /**
     * Also forwards addtionalTimeoutMilis; the service URI is the same as in the two-argument
     * form.
     */
    public DeleteVehicleDao(DeleteVehicleResponseSuccessHandler successHandler,
			DeleteVehicleResponseFailureHandler failureURLHandler, int addtionalTimeoutMilis) {
        super(successHandler, failureURLHandler, addtionalTimeoutMilis,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.DELETE_VEHICLE_SERVICE));
    }

	@Override
	public boolean post(HashMap<String, String> headerParams, DeleteVehicleRequestDto requestDto) {

		logReq(requestDto);
		AppLogger.logDebug(TAG, "url : " + getConnectionUrl());
        // Skipped for a null map. Otherwise every key and value pair becomes a client header
        // before the entity exists.
        if (headerParams != null) {
            for (String key : headerParams.keySet()) {
                client.addHeader(key, headerParams.get(key));
            }
        }

        // Preparing entity for request
        StringEntity entity;
        try {
			// getJsonObject is called twice, once for this log line and once for the body, and a
			// null requestDto fails here with no request sent.
			AppLogger.logDebug(TAG, requestDto.getJsonObject().toString());
            entity = new StringEntity(requestDto.getJsonObject().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLogger.logError(TAG, e.getMessage());
            return false;
        }
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));

        // A fresh response DTO per call receives the parsed reply through the handler.
        JsonBaseHandler jsonHandler = new JsonBaseHandler(this, new DeleteVehicleResponseDto());
        client.post(null, getConnectionUrl(), entity, "application/json", jsonHandler);

		// True means the post was issued, not that the vehicle was deleted.
		return true;	

	}

	/**
	 * This overload and the other four that return false are unsupported here and make no network
	 * call.
	 */
	@Override
	public boolean get() {
		return false;
	}

	@Override
	public boolean get(HashMap<String, String> headerParams) {
		return false;
	}

	@Override
	public boolean get(HashMap<String, String> headerParams, DeleteVehicleRequestDto requestDto) {
		return false;
	}

	@Override
	public boolean post() {
		return false;
	}

	@Override
	public boolean post(HashMap<String, String> headerParams) {
		return false;
	}

}
