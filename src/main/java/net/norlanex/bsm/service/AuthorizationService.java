/*
 * Wraps four REST calls (login validation, session close, password recovery and email check)
 * behind one method each. The constructor gives each operation its own success handler, failure
 * handler and DAO built with the inherited timeout, so every outcome of an operation reaches the
 * same handler pair. Each public method first checks connectivity. When connected it builds the
 * request DTO, adds a mobileContext header holding the context serialized to JSON, and posts
 * through the DAO, which reports to the handlers. When offline it skips the network and calls the
 * failure handler directly with a response whose ExceptionDto carries code 2002, so callers see
 * failures through one path either way.
 */
package net.norlanex.bsm.service;

import app.common.AppLogger;
import app.common.ConnectivityHelper;
import app.dao.BaseDao2;

import java.util.HashMap;

import net.norlanex.bsm.bo.MobileContext;
import net.norlanex.bsm.bo.UserAccount;
import net.norlanex.bsm.dao.AuthorizationDao;
import net.norlanex.bsm.dao.CheckEmailDao;
import net.norlanex.bsm.dao.CloseSessionDao;
import net.norlanex.bsm.dao.PasswordRecoveryDao;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.dao.dto.request.AuthorizationRequestDto;
import net.norlanex.bsm.dao.dto.request.CheckEmailRequestDto;
import net.norlanex.bsm.dao.dto.request.CloseSessionRequestDto;
import net.norlanex.bsm.dao.dto.request.PasswordRecoveryRequestDto;
import net.norlanex.bsm.dao.dto.response.AuthorizationResponseDto;
import net.norlanex.bsm.dao.dto.response.BaseResponseDto;
import net.norlanex.bsm.dao.dto.response.CheckEmailResponseDto;
import net.norlanex.bsm.dao.dto.response.CloseSessionResponseDto;
import net.norlanex.bsm.dao.dto.response.PasswordRecoveryResponseDto;
import net.norlanex.bsm.dao.handler.failure.AuthorizationResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.CheckEmailResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.CloseSessionResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.PasswordRecoveryResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.AuthorizationResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.CheckEmailResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.CloseSessionResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.PasswordRecoveryResponseSuccessHandler;

/**
 * Service class for authorization connection to API rest
 */
public class AuthorizationService extends BaseDao2 {

    /**
     * Status strings come in OK/ERROR pairs, one pair per operation; none of them is read inside
     * this class, so they serve as shared names for other code to match.
     */
    public static final String LOGIN_STATUS_OK = "net.norlanex.authorization.status.ok";
    public static final String LOGIN_STATUS_ERROR = "net.norlanex.authorization.status.error";

    public static final String LOGOUT_STATUS_OK = "net.norlanex.closesession.status.ok";
    public static final String LOGOUT_STATUS_ERROR = "net.norlanex.closesession.status.error";

    public static final String PASSWORD_RECOVERY_STATUS_OK = "net.norlanex.passwordrecovery.status.ok";
    public static final String PASSWORD_RECOVERY_STATUS_ERROR = "net.norlanex.passwordrecovery.status.error";

    public static final String EMAIL_CHECK_STATUS_OK = "net.norlanex.checkemail.status.ok";
    public static final String EMAIL_CHECK_STATUS_ERROR = "net.norlanex.checkemail.status.error";

    /**
     * Fully qualified class name, used as the tag for every debug log line in this class.
     */
    private final String TAG = AuthorizationService.class.getCanonicalName();

    /**
     * Each DAO receives the handler objects held in the two fields beside it, and the offline
     * branches call those same fields, so reassigning a handler field after construction would
     * leave the DAO and the offline path using different handlers.
     */
    private AuthorizationDao authorizationDao;
    private AuthorizationResponseSuccessHandler onSuccessHandlerAuthorization;
    private AuthorizationResponseFailureHandler onFailureHandlerAuthorization;

    private CloseSessionDao closeSessionDao;
    private CloseSessionResponseSuccessHandler onSuccessHandlerCloseSession;
    private CloseSessionResponseFailureHandler onFailureHandlerCloseSession;

    private PasswordRecoveryResponseSuccessHandler onSuccessHandlerPasswordRecovery;
    private PasswordRecoveryResponseFailureHandler onFailureHandlerPasswordRecovery;
    private PasswordRecoveryDao passwordRecoveryDao;

    private CheckEmailResponseSuccessHandler onSuccessHandlerCheckEmail;
    private CheckEmailResponseFailureHandler onFailureHandlerCheckEmail;
    private CheckEmailDao checkEmailDao;

    /**
     * All four handler and DAO triples are built eagerly here, so every operation is wired as soon
     * as the service exists, even if only one is ever used; timeout comes from BaseDao2 after
     * super() has run.
     */
    public AuthorizationService() {
        super();
        onSuccessHandlerAuthorization = new AuthorizationResponseSuccessHandler();
        onFailureHandlerAuthorization = new AuthorizationResponseFailureHandler();
        authorizationDao = new AuthorizationDao(onSuccessHandlerAuthorization, onFailureHandlerAuthorization, timeout);

        onSuccessHandlerCloseSession = new CloseSessionResponseSuccessHandler();
        onFailureHandlerCloseSession = new CloseSessionResponseFailureHandler();
        closeSessionDao = new CloseSessionDao(onSuccessHandlerCloseSession, onFailureHandlerCloseSession, timeout);

        onSuccessHandlerPasswordRecovery = new PasswordRecoveryResponseSuccessHandler();
        onFailureHandlerPasswordRecovery = new PasswordRecoveryResponseFailureHandler();
        passwordRecoveryDao = new PasswordRecoveryDao(onSuccessHandlerPasswordRecovery, onFailureHandlerPasswordRecovery, timeout);

        onSuccessHandlerCheckEmail = new CheckEmailResponseSuccessHandler();
        onFailureHandlerCheckEmail = new CheckEmailResponseFailureHandler();
        checkEmailDao = new CheckEmailDao(onSuccessHandlerCheckEmail, onFailureHandlerCheckEmail, timeout);
    }

    /**
     * Sends a request to server to validate login
     * @param userAccount user account object with information with email/password to validate
     */
    public void validate(UserAccount userAccount) {

        AppLogger.logDebug(TAG, "validate");

        // Only the email is logged; the password is replaced by a fixed mask so its value never
        // reaches the log.
        AppLogger.logDebug(TAG, "username : " + userAccount.getEmail());
        AppLogger.logDebug(TAG, "password : ****");

        // Connectivity chooses the path: online, the request goes through the DAO and its result
        // reaches the handlers from there; offline, the failure handler is run inline before
        // validate returns.
        if (ConnectivityHelper.isConnected()) {

            // The request DTO is built from the account and also supplies the mobile context used
            // for the header, so header and body come from the same source.
            AuthorizationRequestDto authorizationRequestDto = new AuthorizationRequestDto(userAccount);

            HashMap<String, String> headers = new HashMap<>();
            headers.put("mobileContext", authorizationRequestDto.getMobileContext().toJSON().toString());
            authorizationDao.post(headers, authorizationRequestDto);

        } else {

            // Declared as BaseResponseDto but created as the operation's own response type, so the
            // failure handler gets that type.
            BaseResponseDto authorizationResponseDto = new AuthorizationResponseDto();

            ExceptionDto exceptionDto = new ExceptionDto();
            // Code 2002 is the value every offline branch in these service classes sets.
            exceptionDto.setCode(2002);
            authorizationResponseDto.setExceptionDto(exceptionDto);
            // The response is stored on the same handler instance the DAO was given, then execute
            // runs it immediately.
            onFailureHandlerAuthorization.setResponse(authorizationResponseDto);
            onFailureHandlerAuthorization.execute();
        }
    }

    /**
     * Sends a request to server to close the active user session
     * @param mobileContext contains device info & other things
     */
    public void closeSession(MobileContext mobileContext) {

        AppLogger.logDebug(TAG, "closeSession");

        if (ConnectivityHelper.isConnected()) {

            // The request DTO takes no arguments; the only caller data sent is the mobileContext
            // header built from the context passed in.
            CloseSessionRequestDto closeSessionRequestDto = new CloseSessionRequestDto();

            HashMap<String, String> headers = new HashMap<>();
            headers.put("mobileContext", mobileContext.toJSON().toString());
            closeSessionDao.post(headers, closeSessionRequestDto);

        } else {

            BaseResponseDto closeSessionResponseDto = new CloseSessionResponseDto();

            ExceptionDto exceptionDto = new ExceptionDto();
            exceptionDto.setCode(2002);
            closeSessionResponseDto.setExceptionDto(exceptionDto);
            onFailureHandlerCloseSession.setResponse(closeSessionResponseDto);
            onFailureHandlerCloseSession.execute();
        }
    }

    /**
     * Sends a request to server to revocer the email user password
     * @param email user email to recover password
     */
    public void passwordRecovery(String email) {

        AppLogger.logDebug(TAG, "passwordRecovery");

        if (ConnectivityHelper.isConnected()) {

            // Unlike validate and closeSession, the header context here is a fresh MobileContext
            // built with no arguments rather than one supplied by the caller.
            PasswordRecoveryRequestDto passwordRecoveryRequestDto = new PasswordRecoveryRequestDto(email);

            HashMap<String, String> headers = new HashMap<>();
            MobileContext mobileContext = new MobileContext();
            headers.put("mobileContext", mobileContext.toJSON().toString());
            passwordRecoveryDao.post(headers, passwordRecoveryRequestDto);

        } else {

            BaseResponseDto passwordRecoveryResponseDto = new PasswordRecoveryResponseDto();

            ExceptionDto exceptionDto = new ExceptionDto();
            exceptionDto.setCode(2002);
            passwordRecoveryResponseDto.setExceptionDto(exceptionDto);
            onFailureHandlerPasswordRecovery.setResponse(passwordRecoveryResponseDto);
            onFailureHandlerPasswordRecovery.execute();
        }
    }

    /**
     * Sends a request to server to check if the email is currently in use and belongs to an
     * existing user
     * @param email user email to check
     */
    public void checkEmail(String email) {

        AppLogger.logDebug(TAG, "checkEmail");

        if (ConnectivityHelper.isConnected()) {

            CheckEmailRequestDto checkEmailRequestDto = new CheckEmailRequestDto(email);

            HashMap<String, String> headers = new HashMap<>();
            // As in passwordRecovery, a freshly built MobileContext supplies the header, so
            // checkEmail needs only the email from its caller.
            MobileContext mobileContext = new MobileContext();
            headers.put("mobileContext", mobileContext.toJSON().toString());

            checkEmailDao.post(headers, checkEmailRequestDto);

        } else {

            BaseResponseDto checkEmailResponseDto = new CheckEmailResponseDto();

            ExceptionDto exceptionDto = new ExceptionDto();
            exceptionDto.setCode(2002);
            checkEmailResponseDto.setExceptionDto(exceptionDto);
            onFailureHandlerCheckEmail.setResponse(checkEmailResponseDto);
            onFailureHandlerCheckEmail.execute();
        }
    }

}
