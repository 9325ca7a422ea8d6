/*
 * Posts a vehicle update as JSON to the URI resolved for UPDATE_VEHICLE_SERVICE. Only the
 * three-argument post builds and sends a request. It adds the caller's headers to the inherited
 * client, encodes the request DTO's JSON object as a UTF-8 entity typed application/json, and
 * posts it with a JsonBaseHandler that holds this DAO and an empty response DTO. The get overloads
 * and the remaining post overloads simply return false.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.UpdateVehicleRequestDto;
import net.norlanex.bsm.dao.dto.response.UpdateVehicleResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.UpdateVehicleResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.UpdateVehicleResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class UpdateVehicleDao extends BaseDao implements
        ResultCallback<UpdateVehicleRequestDto> {

	private final String TAG = UpdateVehicleDao.class.getCanonicalName();

    /**
     * Both constructors fix the endpoint to the UPDATE_VEHICLE_SERVICE URI; the second passes an
     * extra method value to BaseDao.
     */
    public UpdateVehicleDao(UpdateVehicleResponseSuccessHandler onSuccessHandler,
                            UpdateVehicleResponseFailureHandler onFailureHandler) {
        super(onSuccessHandler, onFailureHandler,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.UPDATE_VEHICLE_SERVICE));
    }

    public UpdateVehicleDao(UpdateVehicleResponseSuccessHandler onSuccessHandler,
                            UpdateVehicleResponseFailureHandler onFailureHandler, int method) {
        super(onSuccessHandler, onFailureHandler, method,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.UPDATE_VEHICLE_SERVICE));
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
                       UpdateVehicleRequestDto requestParams) {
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
     * The boolean reports only whether the request was dispatched, not whether the update
     * succeeded; the reply is delivered to the handler. requestParams must be non-null with a
     * non-null JSON object, since both are dereferenced without checks.
     */
    @Override
    public boolean post(HashMap<String, String> headers,
                        UpdateVehicleRequestDto requestParams) {
	    logReq(requestParams);
	    AppLogger.logDebug(TAG, "url : " + getConnectionUrl());
	    if (headers != null) {
		    for (String key : headers.keySet()) {
			    client.addHeader(key, headers.get(key));
		    }
	    }

	    final StringEntity entity;
	    // On UnsupportedEncodingException the error is logged and false returned before the client
	    // is touched, though any headers from the map have already been added.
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

	    // A new response DTO is made for each post and given to the handler together with this
	    // DAO.
	    final UpdateVehicleResponseDto responseDto = new UpdateVehicleResponseDto();
	    final JsonBaseHandler handler = new JsonBaseHandler(this, responseDto);
	    client.post(null, getConnectionUrl(), entity,
			    "application/json", handler);
        return true;
    }
}
