/*
 * Requests the app configuration and the app locking messages from the server. The constructor
 * builds a success handler, failure handler and DAO for each request. Both public methods follow
 * one pattern: when connected, build an argument-less request DTO, add a mobileContext header from
 * a freshly built MobileContext and post; when offline, give the failure handler a response
 * carrying ExceptionDto code 2002. Each step is guarded by null checks, so a missing DAO or
 * handler makes the call do nothing instead of throwing.
 */
package net.norlanex.bsm.service;

import app.common.ConnectivityHelper;
import app.dao.BaseDao2;

import java.util.HashMap;

import net.norlanex.bsm.bo.MobileContext;
import net.norlanex.bsm.dao.GetAppConfigurationDao;
import net.norlanex.bsm.dao.GetAppLockingMessagesDao;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.dao.dto.request.GetAppConfigurationRequestDto;
import net.norlanex.bsm.dao.dto.request.GetAppLockingMessagesRequestDto;
import net.norlanex.bsm.dao.dto.response.BaseResponseDto;
import net.norlanex.bsm.dao.dto.response.GetAppLockingMessagesResponseDto;
import net.norlanex.bsm.dao.dto.response.GetUrlInfoResponseDto;
import net.norlanex.bsm.dao.handler.failure.GetAppConfigurationResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.GetLockingMessagesResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.GetAppConfigurationResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.GetLockingMessagesResponseSuccessHandler;

/**
 * Service rest client for the app configuration
 */
public class ConfigurationService extends BaseDao2 {

    /**
     * The URL-info status names and link keys are public constants not referenced inside this
     * class; they exist as shared names for other code.
     */
    public static final String GET_URL_INFO_STATUS_OK = "net.norlanex.urlinfo.status.ok";
    public static final String GET_URL_INFO_STATUS_ERROR = "net.norlanex.urlinfo.status.error";
    public static final String URL_INFO_LINKS = "net.norlanex.urlinfo.links";
    public static final String URL_INFO_LINKS_QUEES = "net.norlanex.urlinfo.quees";
    public static final String URL_INFO_LINKS_COND = "net.norlanex.urlinfo.cond";
    public static final String URL_INFO_LINKS_PRIV = "net.norlanex.urlinfo.priv";
    public static final String URL_INFO_LINKS_COMO_FUNC = "net.norlanex.urlinfo.comofunc";

    public static final String GET_APP_CONFIGURATION_SUCCESS = "net.norlanex.configuration.status.ok";
    public static final String GET_APP_CONFIGURATION_ERROR = "net.norlanex.configuration.status.error";


    public static final String GET_APP_LOCKING_MESSAGES_SUCCESS = "net.norlanex.locking.messages.status.ok";
    public static final String GET_APP_LOCKING_MESSAGES_ERROR = "net.norlanex.locking.messages.status.error";

    private final String TAG = ConfigurationService.class.getCanonicalName();


    private GetAppConfigurationResponseSuccessHandler mOnGetAppConfigurationSuccessHandler;
    private GetAppConfigurationResponseFailureHandler mOnGetAppConfigurationFailureHandler;
    private GetAppConfigurationDao mGetAppConfigurationDao;


    private GetLockingMessagesResponseSuccessHandler getLockingMessagesResponseSuccessHandler;
    private GetLockingMessagesResponseFailureHandler getLockingMessagesResponseFailureHandler;
    private GetAppLockingMessagesDao mGetAppLockingMessagesDao;

    /**
     * Builds both handler and DAO triples up front with the inherited timeout, so the later null
     * checks on these fields only matter if a field is cleared afterwards.
     */
    public ConfigurationService() {
        super();

        mOnGetAppConfigurationSuccessHandler = new GetAppConfigurationResponseSuccessHandler();
        mOnGetAppConfigurationFailureHandler = new GetAppConfigurationResponseFailureHandler();
        mGetAppConfigurationDao = new GetAppConfigurationDao(mOnGetAppConfigurationSuccessHandler, mOnGetAppConfigurationFailureHandler, timeout);

        getLockingMessagesResponseSuccessHandler = new GetLockingMessagesResponseSuccessHandler();
        getLockingMessagesResponseFailureHandler = new GetLockingMessagesResponseFailureHandler();
        mGetAppLockingMessagesDao = new GetAppLockingMessagesDao(getLockingMessagesResponseSuccessHandler,getLockingMessagesResponseFailureHandler,timeout);
    }

    /**
     * Requests app configuration
     */
    public void getAppConfiguration() {
        if (ConnectivityHelper.isConnected()) {

            GetAppConfigurationRequestDto getAppConfigurationRequestDto = new GetAppConfigurationRequestDto();

            HashMap<String, String> headers = new HashMap<>();
            MobileContext mobileContext = new MobileContext();
            // toJSON is called twice, once to test for null and once to serialize; when it returns
            // null the header is simply left out and the request is still posted.
            if (mobileContext.toJSON() != null) {
                headers.put("mobileContext", mobileContext.toJSON().toString());
            }

            // A null DAO means nothing is posted and no handler runs, so the caller receives no
            // response of any kind.
            if (mGetAppConfigurationDao != null)
                mGetAppConfigurationDao.post(headers, getAppConfigurationRequestDto);

        } else {
            BaseResponseDto getUrlInfoResponseDto = new GetUrlInfoResponseDto();
            ExceptionDto exceptionDto = new ExceptionDto();
            exceptionDto.setCode(2002);
            getUrlInfoResponseDto.setExceptionDto(exceptionDto);

            // Without a failure handler the offline case ends silently, with no callback to the
            // caller.
            if (mOnGetAppConfigurationFailureHandler != null) {
                mOnGetAppConfigurationFailureHandler.setResponse(getUrlInfoResponseDto);
                mOnGetAppConfigurationFailureHandler.execute();
            }
        }
    }


    /**
     * Requests app lockingMessages
     */
    public void getAppLockingMessages() {
        if (ConnectivityHelper.isConnected()) {

            GetAppLockingMessagesRequestDto getAppLockingMessagesRequestDto = new GetAppLockingMessagesRequestDto();

            HashMap<String, String> headers = new HashMap<>();
            MobileContext mobileContext = new MobileContext();
            // Same rule as for the configuration request: a null JSON context drops the header but
            // not the request.
            if (mobileContext.toJSON() != null) {
                headers.put("mobileContext", mobileContext.toJSON().toString());
            }

            // Guarded like the configuration DAO; a null DAO ends the call with no request and no
            // callback.
            if (mGetAppLockingMessagesDao != null)
                mGetAppLockingMessagesDao.post(headers, getAppLockingMessagesRequestDto);

        } else {
            BaseResponseDto getAppLockingMessagesResponseDto = new GetAppLockingMessagesResponseDto();
            ExceptionDto exceptionDto = new ExceptionDto();
            exceptionDto.setCode(2002);
            getAppLockingMessagesResponseDto.setExceptionDto(exceptionDto);

            // The locking-messages failure handler gets its own response type, set up the same way
            // as in the configuration branch.
            if (getLockingMessagesResponseFailureHandler != null) {
                getLockingMessagesResponseFailureHandler.setResponse(getAppLockingMessagesResponseDto);
                getLockingMessagesResponseFailureHandler.execute();
            }
        }
    }
}
