/*
 * Wraps each mobile-account backend operation in a void method that either reports an offline
 * failure locally or posts a request through a dedicated DAO. Every public method first asks
 * ConnectivityHelper whether a network is available. If not, it builds that operation's response
 * DTO carrying an ExceptionDto with code 2002 and runs the operation's failure handler directly.
 * Otherwise it builds the request DTO, puts the MobileContext JSON under a "mobileContext" header
 * and calls post on the DAO. Each DAO is constructed with the same success and failure handler
 * objects held in the fields, so the offline branch and the DAO share one handler pair per
 * operation.
 */
package net.norlanex.bsm.service;

import app.common.ConnectivityHelper;
import app.common.AppLogger;
import app.dao.BaseDao2;

import java.util.HashMap;

import net.norlanex.bsm.bo.MobileContext;
import net.norlanex.bsm.bo.UserAccount;
import net.norlanex.bsm.bo.Vehicle;
import net.norlanex.bsm.dao.AcceptNewConditionsDao;
import net.norlanex.bsm.dao.AcceptPrivacyPolicyDao;
import net.norlanex.bsm.dao.AddVehicleDao;
import net.norlanex.bsm.dao.CanCreatePersonalAccountDao;
import net.norlanex.bsm.dao.ChangePasswordDao;
import net.norlanex.bsm.dao.DeleteVehicleDao;
import net.norlanex.bsm.dao.GetActivitiesDao;
import net.norlanex.bsm.dao.GetCurrentPrivacyPolicyDao;
import net.norlanex.bsm.dao.GetInitUserDataDao;
import net.norlanex.bsm.dao.GetVehiclesDao;
import net.norlanex.bsm.dao.TokenRegistrationDao;
import net.norlanex.bsm.dao.UpdateAccountCardDao;
import net.norlanex.bsm.dao.UpdateUserAccountDao;
import net.norlanex.bsm.dao.UpdateVehicleDao;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.dao.dto.request.AcceptNewConditionsRequestDto;
import net.norlanex.bsm.dao.dto.request.AcceptPrivacyPolicyRequestDto;
import net.norlanex.bsm.dao.dto.request.AddVehicleRequestDto;
import net.norlanex.bsm.dao.dto.request.CanCreatePersonalAccountRequestDto;
import net.norlanex.bsm.dao.dto.request.ChangePasswordRequestDto;
import net.norlanex.bsm.dao.dto.request.DeleteVehicleRequestDto;
import net.norlanex.bsm.dao.dto.request.GetActivitiesRequestDto;
import net.norlanex.bsm.dao.dto.request.GetCurrentPrivacyPolicyRequestDto;
import net.norlanex.bsm.dao.dto.request.GetInitUserDataRequestDto;
import net.norlanex.bsm.dao.dto.request.GetVehiclesRequestDto;
import net.norlanex.bsm.dao.dto.request.TokenRegistrationRequestDto;
import net.norlanex.bsm.dao.dto.request.UpdateAccountCardRequestDto;
import net.norlanex.bsm.dao.dto.request.UpdateUserAccountRequestDto;
import net.norlanex.bsm.dao.dto.request.UpdateVehicleRequestDto;
import net.norlanex.bsm.dao.dto.response.AcceptNewConditionsResponseDto;
import net.norlanex.bsm.dao.dto.response.AcceptPrivacyPolicyResponseDto;
import net.norlanex.bsm.dao.dto.response.AddVehicleResponseDto;
import net.norlanex.bsm.dao.dto.response.BaseResponseDto;
import net.norlanex.bsm.dao.dto.response.CanCreatePersonalAccountResponseDto;
import net.norlanex.bsm.dao.dto.response.ChangePasswordResponseDto;
import net.norlanex.bsm.dao.dto.response.DeleteVehicleResponseDto;
import net.norlanex.bsm.dao.dto.response.FirebaseTokenRegistrationResponseDto;
import net.norlanex.bsm.dao.dto.response.GetActivitiesResponseDto;
import net.norlanex.bsm.dao.dto.response.GetCurrentPrivacyPolicyResponseDto;
import net.norlanex.bsm.dao.dto.response.GetInitUserDataResponseDto;
import net.norlanex.bsm.dao.dto.response.GetVehiclesResponseDto;
import net.norlanex.bsm.dao.dto.response.UpdateAccountCardResponseDto;
import net.norlanex.bsm.dao.dto.response.UpdateUserAccountResponseDto;
import net.norlanex.bsm.dao.dto.response.UpdateVehicleResponseDto;
import net.norlanex.bsm.dao.handler.failure.AcceptNewConditionsResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.AcceptPrivacyPolicyResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.AddVehicleResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.CanCreatePersonalAccountResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.ChangePasswordResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.DeleteVehicleResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.GetActivitiesResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.GetCurrentPrivacyPolicyResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.GetInitUserDataResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.GetVehiclesResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.TokenRegistrationResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.UpdateAccountCardResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.UpdateUserAccountResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.UpdateVehicleResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.AcceptNewConditionsResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.AcceptPrivacyPolicyResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.AddVehicleResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.CanCreatePersonalAccountResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.ChangePasswordResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.DeleteVehicleResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.GetActivitiesResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.GetCurrentPrivacyPolicySuccessHandler;
import net.norlanex.bsm.dao.handler.success.GetInitUserDataResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.GetVehiclesResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.TokenRegistrationResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.UpdateAccountCardResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.UpdateUserAccountResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.UpdateVehicleResponseSuccessHandler;

/**
 * Extends BaseDao2, which supplies the timeout value passed to most DAO constructors below. Each
 * service instance builds its own handlers and DAOs, so two instances never share handler state.
 */
public class MobileUserAccountService extends BaseDao2{

	/**
	 * Log tag for every AppLogger.logDebug call in this class, taken from the class's canonical
	 * name.
	 */
	private final String TAG = MobileUserAccountService.class.getCanonicalName();

	/**
	 * Public string keys in OK/ERROR pairs, one pair for each of the fourteen operations this
	 * class exposes. Each value follows the same dotted pattern and ends in status.ok or
	 * status.error.
	 */
	public static final String MOBILEUSER_CAN_CREATE_ACCOUNT_STATUS_OK = "net.norlanex.mobileuser.cancreatepersonalaccount.status.ok";
	public static final String MOBILEUSER_CAN_CREATE_ACCOUNT_STATUS_ERROR = "net.norlanex.mobileuser.cancreatepersonalaccount.status.error";
	public static final String MOBILEUSER_ACCOUNT_DELETE_VEHICLE_STATUS_OK = "net.norlanex.mobileuser.deletevehicle.status.ok";
	public static final String MOBILEUSER_ACCOUNT_DELETE_VEHICLE_STATUS_ERROR = "net.norlanex.mobileuser.deletevehicle.status.error";
	public static final String MOBILEUSER_ACCOUNT_ADD_VEHICLE_STATUS_OK = "net.norlanex.mobileuser.addvehicle.status.ok";
	public static final String MOBILEUSER_ACCOUNT_ADD_VEHICLE_STATUS_ERROR = "net.norlanex.mobileuser.addvehicle.status.error";
	public static final String MOBILEUSER_ACCOUNT_UPDATE_VEHICLE_STATUS_OK = "net.norlanex.mobileuser.updatevehicle.status.ok";
	public static final String MOBILEUSER_ACCOUNT_UPDATE_VEHICLE_STATUS_ERROR = "net.norlanex.mobileuser.updatevehicle.status.error";
	public static final String MOBILEUSER_ACCOUNT_GET_VEHICLES_STATUS_OK = "net.norlanex.mobileuser.getvehicles.status.ok";
	public static final String MOBILEUSER_ACCOUNT_GET_VEHICLES_STATUS_ERROR = "net.norlanex.mobileuser.getvehicles.status.error";
	public static final String MOBILEUSER_ACCOUNT_GET_INIT_USER_DATA_STATUS_OK = "net.norlanex.mobileuser.getiniuserdata.status.ok";
	public static final String MOBILEUSER_ACCOUNT_GET_INIT_USER_DATA_STATUS_ERROR = "net.norlanex.mobileuser.getiniuserdata.status.error";
	public static final String MOBILEUSER_ACCOUNT_UPDATE_USER_ACCOUNT_STATUS_OK = "net.norlanex.mobileuser.updateuseraccount.status.ok";
	public static final String MOBILEUSER_ACCOUNT_UPDATE_USER_ACCOUNT_STATUS_ERROR = "net.norlanex.mobileuser.updateuseraccount.status.error";
	public static final String MOBILEUSER_TOKEN_REGISTRATION_STATUS_OK = "net.norlanex.mobileuser.tokenregistration.status.ok";
	public static final String MOBILEUSER_TOKEN_REGISTRATION_STATUS_ERROR = "net.norlanex.mobileuser.tokenregistration.status.error";
	public static final String MOBILEUSER_ACCOUNT_CHANGE_PASSWORD_ACCOUNT_STATUS_OK = "net.norlanex.mobileuser.changepassword.status.ok";
	public static final String MOBILEUSER_ACCOUNT_CHANGE_PASSWORD_ACCOUNT_STATUS_ERROR = "net.norlanex.mobileuser.changepassword.status.error";
	public static final String MOBILEUSER_ACCEPT_NEW_CONDITIONS_STATUS_OK = "net.norlanex.mobileuser.acceptnewconditions.status.ok";
	public static final String MOBILEUSER_ACCEPT_NEW_CONDITIONS_STATUS_ERROR = "net.norlanex.mobileuser.acceptnewconditions.status.error";
	public static final String MOBILEUSER_UPDATE_ACCOUNT_CARD_STATUS_OK = "net.norlanex.mobileuser.updateaccountcard.status.ok";
	public static final String MOBILEUSER_UPDATE_ACCOUNT_CARD_STATUS_ERROR = "net.norlanex.mobileuser.updateaccountcard.status.error";
	public static final String MOBILEUSER_ACCOUNT_GET_ACTIVITIES_STATUS_OK = "net.norlanex.mobileuser.getactivities.status.ok";
	public static final String MOBILEUSER_ACCOUNT_GET_ACTIVITIES_STATUS_ERROR = "net.norlanex.mobileuser.getactivities.status.error";
	public static final String MOBILEUSER_ACCOUNT_GET_CURRENT_PRIVACY_POLICY_OK = "net.norlanex.mobileuser.getcurrentprivacy.status.ok";
	public static final String MOBILEUSER_ACCOUNT_GET_CURRENT_PRIVACY_POLICY_ERROR = "net.norlanex.mobileuser.getcurrentprivacy.status.error";
	public static final String MOBILEUSER_ACCEPT_NEW_PRIVACY_STATUS_OK = "net.norlanex.mobileuser.acceptnewprivacy.status.ok";
	public static final String MOBILEUSER_ACCEPT_NEW_PRIVACY_STATUS_ERROR = "net.norlanex.mobileuser.acceptnewprivacy.status.error";

    // Success/failure handlers and DAO for each operation
    private GetVehiclesResponseSuccessHandler onSuccessHandlerGetVehicles = new GetVehiclesResponseSuccessHandler();
    private GetVehiclesResponseFailureHandler onFailureHandlerGetVehicles = new GetVehiclesResponseFailureHandler();
	/**
	 * Handler fields must stay declared above the DAO that receives them, because instance
	 * initializers run in textual order; moving a DAO line first would hand it null handlers.
	 * timeout is the inherited field as it stands when this initializer runs, which is after the
	 * BaseDao2 constructor has finished.
	 */
	private GetVehiclesDao getVehiclesDao = new GetVehiclesDao(onSuccessHandlerGetVehicles, onFailureHandlerGetVehicles, timeout);

    /**
     * Same three-field pattern as above: success handler, failure handler, then the DAO built from
     * both, so the DAO and the offline branch of addVehicle use the same handler objects.
     */
    private AddVehicleResponseSuccessHandler onSuccessHandlerAddVehicle = new AddVehicleResponseSuccessHandler();
    private AddVehicleResponseFailureHandler onFailureHandlerAddVehicle = new AddVehicleResponseFailureHandler();
	private AddVehicleDao addVehicleDao = new AddVehicleDao(onSuccessHandlerAddVehicle, onFailureHandlerAddVehicle, timeout);

	private UpdateVehicleResponseSuccessHandler onSuccessHandlerUpdateVehicle = new UpdateVehicleResponseSuccessHandler();
	private UpdateVehicleResponseFailureHandler onFailureHandlerUpdateVehicle = new UpdateVehicleResponseFailureHandler();
	private UpdateVehicleDao updateVehicleDao = new UpdateVehicleDao(onSuccessHandlerUpdateVehicle, onFailureHandlerUpdateVehicle, timeout);

	private DeleteVehicleResponseSuccessHandler onSuccessHandlerDeleteVehicle = new DeleteVehicleResponseSuccessHandler();
	private DeleteVehicleResponseFailureHandler onFailureHandlerDeleteVehicle = new DeleteVehicleResponseFailureHandler();
	private DeleteVehicleDao deleteVehicleDao = new DeleteVehicleDao(onSuccessHandlerDeleteVehicle, onFailureHandlerDeleteVehicle, timeout);

	private GetInitUserDataResponseSuccessHandler onSuccessHandlerGetInitUserData = new GetInitUserDataResponseSuccessHandler();
	private GetInitUserDataResponseFailureHandler onFailureHandlerGetInitUserData = new GetInitUserDataResponseFailureHandler();
	private GetInitUserDataDao getInitUserDataDao = new GetInitUserDataDao(onSuccessHandlerGetInitUserData, onFailureHandlerGetInitUserData, timeout);

	private UpdateUserAccountResponseSuccessHandler onSuccessHandlerUpdateUserAccount = new UpdateUserAccountResponseSuccessHandler();
	private UpdateUserAccountResponseFailureHandler onFailureHandlerUpdateUserAccount = new UpdateUserAccountResponseFailureHandler();
	private UpdateUserAccountDao updateUserAccountDao = new UpdateUserAccountDao(onSuccessHandlerUpdateUserAccount, onFailureHandlerUpdateUserAccount, timeout);


	/**
	 * Token registration follows the same handler-then-DAO order; its offline response type
	 * carries a different name, built in registerFirebaseToken.
	 */
	private TokenRegistrationResponseSuccessHandler onSuccessHandlerTokenRegistration = new TokenRegistrationResponseSuccessHandler();
	private TokenRegistrationResponseFailureHandler onFailureHandlerTokenRegistration = new TokenRegistrationResponseFailureHandler();
	private TokenRegistrationDao tokenRegistrationDao = new TokenRegistrationDao(onSuccessHandlerTokenRegistration, onFailureHandlerTokenRegistration, timeout);

	private ChangePasswordResponseSuccessHandler onSuccessHandlerChangePassword = new ChangePasswordResponseSuccessHandler();
	private ChangePasswordResponseFailureHandler onFailureHandlerChangePassword = new ChangePasswordResponseFailureHandler();
	private ChangePasswordDao changePasswordDao = new ChangePasswordDao(onSuccessHandlerChangePassword, onFailureHandlerChangePassword, timeout);

	private AcceptNewConditionsResponseSuccessHandler onSuccessHandlerAcceptNewConditions = new AcceptNewConditionsResponseSuccessHandler();
	private AcceptNewConditionsResponseFailureHandler onFailureHandlerAcceptNewConditions = new AcceptNewConditionsResponseFailureHandler();
	private AcceptNewConditionsDao acceptNewConditionsDao = new AcceptNewConditionsDao(onSuccessHandlerAcceptNewConditions, onFailureHandlerAcceptNewConditions, timeout);

	private UpdateAccountCardResponseSuccessHandler onSuccessHandlerUpdateAccountCard = new UpdateAccountCardResponseSuccessHandler();
	private UpdateAccountCardResponseFailureHandler onFailureHandlerUpdateAccountCard = new UpdateAccountCardResponseFailureHandler();
	private UpdateAccountCardDao updateAccountCardDao = new UpdateAccountCardDao(onSuccessHandlerUpdateAccountCard, onFailureHandlerUpdateAccountCard, timeout);

	private GetActivitiesResponseSuccessHandler onSuccessHandlerGetActivities = new GetActivitiesResponseSuccessHandler();
	private GetActivitiesResponseFailureHandler onFailureHandlerGetActivities = new GetActivitiesResponseFailureHandler();
	private GetActivitiesDao getActivitiesDao = new GetActivitiesDao(onSuccessHandlerGetActivities, onFailureHandlerGetActivities, timeout);

	private GetCurrentPrivacyPolicySuccessHandler onSuccessHandlerGetCurrentPrivacy = new GetCurrentPrivacyPolicySuccessHandler();
	private GetCurrentPrivacyPolicyResponseFailureHandler onFailureHandlerGetCurrentPrivacy = new GetCurrentPrivacyPolicyResponseFailureHandler();
	/**
	 * Unlike the DAOs above, this one and the two that follow are built through a two-argument
	 * constructor with no timeout.
	 */
	private GetCurrentPrivacyPolicyDao getCurrentPrivacyPolicyDao = new GetCurrentPrivacyPolicyDao(onSuccessHandlerGetCurrentPrivacy, onFailureHandlerGetCurrentPrivacy);


	private AcceptPrivacyPolicyResponseSuccessHandler onSuccessHandlerAcceptPrivacy = new AcceptPrivacyPolicyResponseSuccessHandler();
	private AcceptPrivacyPolicyResponseFailureHandler onFailureHandlerAcceptPrivacy = new AcceptPrivacyPolicyResponseFailureHandler();
	private AcceptPrivacyPolicyDao acceptPrivacyPolicyDao = new AcceptPrivacyPolicyDao(onSuccessHandlerAcceptPrivacy, onFailureHandlerAcceptPrivacy);

	/**
	 * These two handler fields drop the onX prefix used elsewhere but are wired into
	 * canCreatePersonalAccountDao in the same way.
	 */
	private CanCreatePersonalAccountResponseSuccessHandler successHandlerCanCreatePersonalAccount = new CanCreatePersonalAccountResponseSuccessHandler();
	private CanCreatePersonalAccountResponseFailureHandler failureHandlerCanCreatePersonalAccount = new CanCreatePersonalAccountResponseFailureHandler();
	private CanCreatePersonalAccountDao canCreatePersonalAccountDao = new CanCreatePersonalAccountDao(successHandlerCanCreatePersonalAccount, failureHandlerCanCreatePersonalAccount);


	/**
	 * Posts an empty AcceptNewConditionsRequestDto. Unlike most methods here, a null mobileContext
	 * is tolerated and simply leaves the header map empty.
	 */
	public void acceptNewConditions(MobileContext mobileContext) {
		AppLogger.logDebug(TAG, "GetUrlInfo");
		// Every operation in this class starts with this connectivity check, so an offline call
		// never reaches the DAO and the failure handler's execute() is invoked from within this
		// call.
		if (!ConnectivityHelper.isNetworkAvailable()) {
			BaseResponseDto response = new AcceptNewConditionsResponseDto();
			ExceptionDto exceptionDto = new ExceptionDto();
			// 2002 is the code every offline branch in this class sets, so handlers inspecting the
			// ExceptionDto see the same code for the no-network case whatever the operation.
			exceptionDto.setCode(2002);
			response.setExceptionDto(exceptionDto);

			// This is the only offline branch that guards its handler with a null check; the other
			// methods call their handlers directly.
			if (onFailureHandlerAcceptNewConditions != null) {
				// Order matters: the response is stored first, then execute() is invoked. The
				// handler is a field shared by every call on this service, so each offline call
				// replaces the response stored by the previous one.
				onFailureHandlerAcceptNewConditions.setResponse(response);
				onFailureHandlerAcceptNewConditions.execute();
			}
		} else {
			AcceptNewConditionsRequestDto acceptNewConditionsRequestDto = new AcceptNewConditionsRequestDto();

			HashMap<String, String> headers = new HashMap<>();
			// toJSON() is called twice, once for the check and once for the value. The header is
			// added only when both mobileContext and its JSON are non-null; otherwise the post
			// goes out without a mobileContext header.
			if (mobileContext != null && mobileContext.toJSON() != null) {
				headers.put("mobileContext", mobileContext.toJSON().toString());
			}

			// acceptNewConditionsDao was constructed with the same handler pair used in the
			// offline branch above, which ties both paths to one set of handler objects.
			this.acceptNewConditionsDao.post(headers, acceptNewConditionsRequestDto);
		}
	}

	/**
	 * Sends the accepted privacy policy version. A null mobileContext is replaced by the one the
	 * request DTO exposes, so the header can still be filled.
	 */
	public void acceptPrivacyPolicy(MobileContext mobileContext,int version) {
		AppLogger.logDebug(TAG, "acceptPrivacyPolicy");
		if (!ConnectivityHelper.isNetworkAvailable()) {
			BaseResponseDto response = new AcceptPrivacyPolicyResponseDto();
			ExceptionDto exceptionDto = new ExceptionDto();
			exceptionDto.setCode(2002);
			response.setExceptionDto(exceptionDto);

			this.onFailureHandlerAcceptPrivacy.setResponse(response);
			this.onFailureHandlerAcceptPrivacy.execute();
		} else {
			// The version is passed into the request DTO unchanged; no range check is made here,
			// so any int, including 0 or a negative value, goes through.
			AcceptPrivacyPolicyRequestDto acceptNewConditionsRequestDto = new AcceptPrivacyPolicyRequestDto(version);

			// The fallback must run before the header is built, because the header line calls
			// toJSON() with no further check and relies on this step yielding a non-null object.
			if (mobileContext == null) {
				mobileContext = acceptNewConditionsRequestDto.getMobileContext();
			}

			HashMap<String, String> headers = new HashMap<>();
			headers.put("mobileContext", mobileContext.toJSON().toString());

			this.acceptPrivacyPolicyDao.post(headers, acceptNewConditionsRequestDto);
		}
	}

    /**
     * Posts the given vehicle wrapped in AddVehicleRequestDto. mobileContext is dereferenced
     * without a null check in the online branch, so callers must supply one there; the offline
     * branch never touches it.
     */
    public void addVehicle(MobileContext mobileContext, UserAccount userAccount, Vehicle vehicle) {
        AppLogger.logDebug(TAG, "addVehicle");
        if (!ConnectivityHelper.isNetworkAvailable()) {
            BaseResponseDto response = new AddVehicleResponseDto();
            ExceptionDto exceptionDto = new ExceptionDto();
            exceptionDto.setCode(2002);
            response.setExceptionDto(exceptionDto);

            this.onFailureHandlerAddVehicle.setResponse(response);
            this.onFailureHandlerAddVehicle.execute();
        } else {
			AddVehicleRequestDto addVehicleRequestDto = new AddVehicleRequestDto(vehicle);

			HashMap<String, String> headers = new HashMap<>();
			// A fresh header map per call keeps headers from one request out of the next, since
			// the DAO field itself is reused.
			headers.put("mobileContext", mobileContext.toJSON().toString());

			this.addVehicleDao.post(headers, addVehicleRequestDto);
        }
    }

	/**
	 * Takes no arguments: the header is built from a newly constructed MobileContext rather than
	 * one supplied by the caller, so the caller needs no context of its own.
	 */
	public void canCreatePersonalAccount() {
		AppLogger.logDebug(TAG, "CanCreatePersonalAccount");
		if (!ConnectivityHelper.isNetworkAvailable()) {
			BaseResponseDto response = new CanCreatePersonalAccountResponseDto();
			ExceptionDto exceptionDto = new ExceptionDto();
			exceptionDto.setCode(2002);
			response.setExceptionDto(exceptionDto);

			this.failureHandlerCanCreatePersonalAccount.setResponse(response);
			this.failureHandlerCanCreatePersonalAccount.execute();
		} else {
			CanCreatePersonalAccountRequestDto canCreatePersonalAccountRequestDto = new CanCreatePersonalAccountRequestDto();

			HashMap<String, String> headers = new HashMap<>();
			// new MobileContext() is serialised here; whatever its no-argument constructor fills
			// in is what the header carries.
			headers.put("mobileContext", new MobileContext().toJSON().toString());

			this.canCreatePersonalAccountDao.post(headers, canCreatePersonalAccountRequestDto);
		}
	}

	/**
	 * newPassword and oldPassword reach ChangePasswordRequestDto in this method's parameter order,
	 * so swapping the arguments at a call site swaps them in the request. mobileContext must be
	 * non-null in the online branch.
	 */
	public void changePassword(MobileContext mobileContext, String newPassword, String oldPassword) {
		AppLogger.logDebug(TAG, "changePassword");
		if (!ConnectivityHelper.isNetworkAvailable()) {
			BaseResponseDto response = new ChangePasswordResponseDto();
			ExceptionDto exceptionDto = new ExceptionDto();
			exceptionDto.setCode(2002);
			response.setExceptionDto(exceptionDto);

			this.onFailureHandlerChangePassword.setResponse(response);
			this.onFailureHandlerChangePassword.execute();
		} else {
			ChangePasswordRequestDto changePasswordRequestDto = new ChangePasswordRequestDto(newPassword, oldPassword);

			HashMap<String, String> headers = new HashMap<>();
			headers.put("mobileContext", mobileContext.toJSON().toString());

			this.changePasswordDao.post(headers, changePasswordRequestDto);
		}
	}

	/**
	 * Sends the vehicle to delete inside DeleteVehicleRequestDto. addVehicle, updateVehicle and
	 * this method share the same shape and differ only in the DTO, DAO and handler pair they use.
	 */
	public void deleteVehicle(MobileContext mobileContext, UserAccount userAccount, Vehicle vehicle) {
		AppLogger.logDebug(TAG, "deleteVehicle");
		if (!ConnectivityHelper.isNetworkAvailable()) {
			BaseResponseDto response = new DeleteVehicleResponseDto();
			ExceptionDto exceptionDto = new ExceptionDto();
			exceptionDto.setCode(2002);
			response.setExceptionDto(exceptionDto);

			this.onFailureHandlerDeleteVehicle.setResponse(response);
			this.onFailureHandlerDeleteVehicle.execute();
		} else {
			// The request DTO is built from the vehicle alone; the header line below needs a
			// non-null mobileContext.
			DeleteVehicleRequestDto deleteVehicleRequestDto = new DeleteVehicleRequestDto(vehicle);

			HashMap<String, String> headers = new HashMap<>();
			headers.put("mobileContext", mobileContext.toJSON().toString());

			this.deleteVehicleDao.post(headers, deleteVehicleRequestDto);
		}
	}

	/**
	 * Requests the activity list with an empty GetActivitiesRequestDto, using the same
	 * null-context fallback as acceptPrivacyPolicy and getCurrentPrivacyPolicy.
	 */
	public void getActivities(MobileContext mobileContext) {
		AppLogger.logDebug(TAG, "getVehicles");
		if (!ConnectivityHelper.isNetworkAvailable()) {
			BaseResponseDto response = new GetActivitiesResponseDto();
			ExceptionDto exceptionDto = new ExceptionDto();
			exceptionDto.setCode(2002);
			response.setExceptionDto(exceptionDto);


			this.onFailureHandlerGetActivities.setResponse(response);
			this.onFailureHandlerGetActivities.execute();
		} else {
			GetActivitiesRequestDto getActivitiesRequestDto = new GetActivitiesRequestDto();

			// The fallback must run before the header is built, since the header line calls
			// toJSON() on mobileContext directly.
			if (mobileContext == null) {
				mobileContext = getActivitiesRequestDto.getMobileContext();
			}

			HashMap<String, String> headers = new HashMap<>();
			headers.put("mobileContext", mobileContext.toJSON().toString());

			this.getActivitiesDao.post(headers, getActivitiesRequestDto);
		}
	}

	/**
	 * Same shape as getActivities, including the null-context fallback; its DAO is one of three
	 * built without a timeout argument.
	 */
	public void getCurrentPrivacyPolicy(MobileContext mobileContext) {
		AppLogger.logDebug(TAG, "getCurrentPrivacyPolicy");
		if (!ConnectivityHelper.isNetworkAvailable()) {
			BaseResponseDto response = new GetCurrentPrivacyPolicyResponseDto();
			ExceptionDto exceptionDto = new ExceptionDto();
			exceptionDto.setCode(2002);
			response.setExceptionDto(exceptionDto);


			this.onFailureHandlerGetCurrentPrivacy.setResponse(response);
			this.onFailureHandlerGetCurrentPrivacy.execute();
		} else {
			GetCurrentPrivacyPolicyRequestDto getCurrentPrivacyPolicyRequestDto = new GetCurrentPrivacyPolicyRequestDto();

			if (mobileContext == null) {
				mobileContext = getCurrentPrivacyPolicyRequestDto.getMobileContext();
			}

			HashMap<String, String> headers = new HashMap<>();
			headers.put("mobileContext", mobileContext.toJSON().toString());

			this.getCurrentPrivacyPolicyDao.post(headers, getCurrentPrivacyPolicyRequestDto);
		}
	}

	/**
	 * Fetches initial user data with an empty request DTO. Unlike getActivities there is no
	 * fallback here, so mobileContext must be non-null in the online branch.
	 */
	public void getInitUserData(MobileContext mobileContext, UserAccount userAccount) {
		AppLogger.logDebug(TAG, "getInitUserData");
		if (!ConnectivityHelper.isNetworkAvailable()) {
			BaseResponseDto response = new GetInitUserDataResponseDto();
			ExceptionDto exceptionDto = new ExceptionDto();
			exceptionDto.setCode(2002);
			response.setExceptionDto(exceptionDto);


			this.onFailureHandlerGetInitUserData.setResponse(response);
			this.onFailureHandlerGetInitUserData.execute();
		} else {
			// Built without arguments, like GetVehiclesRequestDto, so the request body carries
			// nothing taken from userAccount.
			GetInitUserDataRequestDto getInitUserDataRequestDto = new GetInitUserDataRequestDto();

			HashMap<String, String> headers = new HashMap<>();
			headers.put("mobileContext", mobileContext.toJSON().toString());

			this.getInitUserDataDao.post(headers, getInitUserDataRequestDto);
		}
	}

    /**
     * Lists vehicles using the same pattern as getInitUserData: an argument-free request DTO and a
     * mobileContext header that must be built from a non-null context.
     */
    public void getVehicles(MobileContext mobileContext, UserAccount userAccount) {
        AppLogger.logDebug(TAG, "getVehicles");
        if (!ConnectivityHelper.isNetworkAvailable()) {
            BaseResponseDto response = new GetVehiclesResponseDto();
            ExceptionDto exceptionDto = new ExceptionDto();
            exceptionDto.setCode(2002);
            response.setExceptionDto(exceptionDto);


            this.onFailureHandlerGetVehicles.setResponse(response);
            this.onFailureHandlerGetVehicles.execute();
        } else {
            GetVehiclesRequestDto getVehiclesRequestDto = new GetVehiclesRequestDto();

			HashMap<String, String> headers = new HashMap<>();
			headers.put("mobileContext", mobileContext.toJSON().toString());

            this.getVehiclesDao.post(headers, getVehiclesRequestDto);
        }
    }

	/**
	 * Registers a push token by passing it to TokenRegistrationRequestDto. The offline response
	 * type is FirebaseTokenRegistrationResponseDto, while the handler and DAO use the
	 * TokenRegistration names; all three belong to this one operation.
	 */
	public void registerFirebaseToken(MobileContext mobileContext, String token) {
		if (!ConnectivityHelper.isNetworkAvailable()) {
			BaseResponseDto response = new FirebaseTokenRegistrationResponseDto();
			ExceptionDto exceptionDto = new ExceptionDto();
			exceptionDto.setCode(2002);
			response.setExceptionDto(exceptionDto);


			this.onFailureHandlerTokenRegistration.setResponse(response);
			this.onFailureHandlerTokenRegistration.execute();
		} else {
			// The token string goes into the DTO as given; no null or empty check is made here.
			TokenRegistrationRequestDto tokenRegistrationRequestDto = new TokenRegistrationRequestDto(token);


			HashMap<String, String> headers = new HashMap<>();
			headers.put("mobileContext", mobileContext.toJSON().toString());

			this.tokenRegistrationDao.post(headers, tokenRegistrationRequestDto);
		}
	}

	/**
	 * Passes the whole UserAccount to UpdateAccountCardRequestDto, which chooses the fields to
	 * send. updateUserAccount, by contrast, picks its fields itself.
	 */
	public void updateAccountCard(MobileContext mobileContext, UserAccount userAccount) {
		AppLogger.logDebug(TAG, "updateAccountCard");
		if (!ConnectivityHelper.isNetworkAvailable()) {
			BaseResponseDto response = new UpdateAccountCardResponseDto();
			ExceptionDto exceptionDto = new ExceptionDto();
			exceptionDto.setCode(2002);
			response.setExceptionDto(exceptionDto);

			this.onFailureHandlerUpdateAccountCard.setResponse(response);
			this.onFailureHandlerUpdateAccountCard.execute();
		} else {
			UpdateAccountCardRequestDto updateAccountCardRequestDto = new UpdateAccountCardRequestDto(userAccount);


			HashMap<String, String> headers = new HashMap<>();
			headers.put("mobileContext", mobileContext.toJSON().toString());

			this.updateAccountCardDao.post(headers, updateAccountCardRequestDto);
		}
	}

	public void updateUserAccount(MobileContext mobileContext, UserAccount userAccount) {
		AppLogger.logDebug(TAG, "updateUserAccount");
		if (!ConnectivityHelper.isNetworkAvailable()) {
			BaseResponseDto response = new UpdateUserAccountResponseDto();
			ExceptionDto exceptionDto = new ExceptionDto();
			exceptionDto.setCode(2002);
			response.setExceptionDto(exceptionDto);


			this.onFailureHandlerUpdateUserAccount.setResponse(response);
			this.onFailureHandlerUpdateUserAccount.execute();
		} else {
			// Copies six fields out of userAccount in the constructor's parameter order: document
			// type, document number, full name, mobile number, mobile prefix and activity id.
			// userAccount must therefore be non-null in the online branch, and any further field
			// sent on account update needs a matching constructor argument here.
			UpdateUserAccountRequestDto updateUserAccountRequestDto = new UpdateUserAccountRequestDto(userAccount.getDocumentType(), userAccount.getDocumentNumber(), userAccount.getFullName(), userAccount.getMobileNumber(), userAccount.getMobilePrefix(), userAccount.getActivityId());


			HashMap<String, String> headers = new HashMap<>();
			headers.put("mobileContext", mobileContext.toJSON().toString());

			this.updateUserAccountDao.post(headers, updateUserAccountRequestDto);
		}
	}

	/**
	 * Sends the edited vehicle through UpdateVehicleRequestDto, with the same header rule as the
	 * other vehicle operations.
	 */
	public void updateVehicle(MobileContext mobileContext, UserAccount userAccount, Vehicle vehicle) {
		AppLogger.logDebug(TAG, "updateVehicle");
		if (!ConnectivityHelper.isNetworkAvailable()) {
			BaseResponseDto response = new UpdateVehicleResponseDto();
			ExceptionDto exceptionDto = new ExceptionDto();
			exceptionDto.setCode(2002);
			response.setExceptionDto(exceptionDto);


			// As in every offline branch, this handler is the same object given to
			// updateVehicleDao; the offline case is marked by code 2002 in the ExceptionDto it
			// carries.
			this.onFailureHandlerUpdateVehicle.setResponse(response);
			this.onFailureHandlerUpdateVehicle.execute();
		} else {
			UpdateVehicleRequestDto updateVehicleRequestDto = new UpdateVehicleRequestDto(vehicle);


			HashMap<String, String> headers = new HashMap<>();
			headers.put("mobileContext", mobileContext.toJSON().toString());

			// Nothing is returned; updateVehicleDao was built with the
			// onSuccessHandlerUpdateVehicle and onFailureHandlerUpdateVehicle pair, the same
			// objects the offline branch uses.
			this.updateVehicleDao.post(headers, updateVehicleRequestDto);
		}
	}
}
