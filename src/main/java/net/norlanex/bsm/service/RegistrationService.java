/*
 * Registers a user account by posting a RegistrationRequestDto built from it, with that request's
 * own mobile context serialized into params. The constructor wires one success and one failure
 * handler into the DAO. Offline calls skip the network and give the failure handler a response
 * holding code 2002.
 */
package net.norlanex.bsm.service;

import app.common.AppLogger;
import app.common.ConnectivityHelper;
import app.dao.BaseDao2;

import java.util.HashMap;

import net.norlanex.bsm.bo.UserAccount;
import net.norlanex.bsm.dao.RegistrationDao;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.dao.dto.request.RegistrationRequestDto;
import net.norlanex.bsm.dao.dto.response.RegistrationResponseDto;
import net.norlanex.bsm.dao.handler.failure.RegistrationResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.RegistrationResponseSuccessHandler;

public class RegistrationService extends BaseDao2 {

    public static final String REGISTRATION_STATUS_OK    = "net.norlanex.registration.status.ok";
    public static final String REGISTRATION_STATUS_ERROR = "net.norlanex.registration.status.error";

    private final String TAG = RegistrationService.class.getCanonicalName();

    private RegistrationResponseSuccessHandler onSuccessHandler;
    private RegistrationResponseFailureHandler onFailureHandler;
    private RegistrationDao dao;

    public RegistrationService(){
        onSuccessHandler = new RegistrationResponseSuccessHandler();
        onFailureHandler = new RegistrationResponseFailureHandler();
        // Built in the constructor body, after BaseDao2 is constructed, so timeout holds the
        // superclass value.
        dao = new RegistrationDao(onSuccessHandler, onFailureHandler, timeout);
    }

    public void register(UserAccount userAccount) {
        AppLogger.logDebug(TAG, "register");
        // Validate if internet is available
        if (!ConnectivityHelper.isConnected()) {
            RegistrationResponseDto response = new RegistrationResponseDto();
            // Set error response
            ExceptionDto exc = new ExceptionDto();
            exc.setCode(2002);
            response.setExceptionDto(exc);
            // setResponse must come before execute, because the handler is one field reused by
            // every register call.
            onFailureHandler.setResponse(response);
            onFailureHandler.execute();
            return;
        } else {
            RegistrationRequestDto dto = new RegistrationRequestDto(userAccount);
            HashMap<String, String> params = new HashMap<String, String>();
            // The mobile context comes from the DTO built from userAccount, not from a caller
            // argument, so getMobileContext must return a non-null value with non-null JSON.
            params.put("mobileContext", dto.getMobileContext().toJSON().toString());
            dao.post(params, dto);
        }
    }
}
