/*
 * Sends a user update as a JSON POST to the URI resolved for UPDATE_USER. The three-argument post
 * is the working path: headers go onto the inherited client, the request DTO's JSON object becomes
 * a UTF-8 entity labelled application/json, and client.post receives it with a JsonBaseHandler
 * built from this DAO and a new response DTO. The other get and post overloads return false
 * without contacting the server.
 */
package net.norlanex.bsm.dao;

import app.common.AppLogger;
import app.dao.api.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.dao.dto.request.UpdateUserAccountRequestDto;
import net.norlanex.bsm.dao.dto.response.UpdateUserAccountResponseDto;
import net.norlanex.bsm.dao.handler.JsonBaseHandler;
import net.norlanex.bsm.dao.handler.failure.UpdateUserAccountResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.UpdateUserAccountResponseSuccessHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class UpdateUserAccountDao extends BaseDao implements
        ResultCallback<UpdateUserAccountRequestDto> {

    private final String TAG = UpdateUserAccountDao.class.getCanonicalName();

    /**
     * Both constructors resolve the UPDATE_USER URI; the three-argument form forwards its method
     * value to BaseDao along with it.
     */
    public UpdateUserAccountDao(UpdateUserAccountResponseSuccessHandler onSuccessHandler,
                                UpdateUserAccountResponseFailureHandler onFailureHandler) {
        super(onSuccessHandler, onFailureHandler,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.UPDATE_USER));
    }

    public UpdateUserAccountDao(UpdateUserAccountResponseSuccessHandler onSuccessHandler,
                                UpdateUserAccountResponseFailureHandler onFailureHandler, int method) {
        super(onSuccessHandler, onFailureHandler, method,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.UPDATE_USER));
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
                       UpdateUserAccountRequestDto requestParams) {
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
     * Returns true once the request is handed to the client and false only if building the UTF-8
     * entity fails. In that case nothing is sent, so a false return always means no request went
     * out. A null requestParams, or one whose JSON object is null, throws NullPointerException at
     * the toString call.
     */
    @Override
    public boolean post(HashMap<String, String> headers,
                        UpdateUserAccountRequestDto requestParams) {
        logReq(requestParams);
        AppLogger.logDebug(TAG, "url : " + getConnectionUrl());
        // Headers are optional; when a map is given, every key and value is copied onto the client
        // before posting.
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

        // A new response DTO is created on every call, and this DAO is passed with it to the
        // handler that receives the server's reply.
        final UpdateUserAccountResponseDto responseDto = new UpdateUserAccountResponseDto();
        final JsonBaseHandler handler = new JsonBaseHandler(this, responseDto);
        client.post(null, getConnectionUrl(), entity,
                "application/json", handler);
        return true;
    }
}
