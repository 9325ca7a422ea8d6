/*
 * Sends parking requests to a backend: whether parking may start, nearby configurations, pre-start
 * data, start, stop, a local-stop variant and tracking events. Each request has its own DAO, wired
 * to a success and failure handler pair built once per service instance. Every network method
 * checks connectivity first. When offline, it fills a fresh response DTO with an ExceptionDto
 * carrying code 2002 and runs that method's failure handler directly, so the outcome still goes
 * through the handler object the DAO was given. When online, the mobile context is serialized as
 * JSON into a params map and posted with a request DTO. parkingStopDeferred stores the stop and
 * broadcasts success without any network call.
 */
package net.norlanex.bsm.service;

import android.content.Intent;

import app.common.AppLogger;
import app.common.ConnectivityHelper;
import app.dao.BaseDao2;
import mobi.valterex.sdk.tracking.TripSegment;

import java.util.Calendar;
import java.util.HashMap;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.bo.MobileContext;
import net.norlanex.bsm.bo.ParkingDeferredStop;
import net.norlanex.bsm.dao.CanStartParkingDao;
import net.norlanex.bsm.dao.CreatePredictIOEventDao;
import net.norlanex.bsm.dao.GetNearsConfigurationsDao;
import net.norlanex.bsm.dao.GetPreParkingStartDao;
import net.norlanex.bsm.dao.ParkingStartDao;
import net.norlanex.bsm.dao.ParkingStopDao;
import net.norlanex.bsm.dao.ParkingStopDeferredDao;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.dao.dto.request.CanStartParkingRequestDto;
import net.norlanex.bsm.dao.dto.request.CreatePredictIOEventRequestDto;
import net.norlanex.bsm.dao.dto.request.GetNearsConfigurationsRequestDto;
import net.norlanex.bsm.dao.dto.request.ParkingStartRequestDto;
import net.norlanex.bsm.dao.dto.request.ParkingStopRequestDto;
import net.norlanex.bsm.dao.dto.response.CanStartParkingResponseDto;
import net.norlanex.bsm.dao.dto.response.CreatePredictIOEventResponseDto;
import net.norlanex.bsm.dao.dto.response.GetNearsConfigurationsResponseDto;
import net.norlanex.bsm.dao.dto.response.GetPreParkingStartResponseDto;
import net.norlanex.bsm.dao.dto.response.ParkingStartResponseDto;
import net.norlanex.bsm.dao.dto.response.ParkingStopResponseDto;
import net.norlanex.bsm.dao.handler.failure.CanStartParkingResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.CreatePredictIOEventResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.GetNearsConfigurationsResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.GetPreParkingStartDataResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.ParkingStartResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.ParkingStopDeferredResponseFailureHandler;
import net.norlanex.bsm.dao.handler.failure.ParkingStopResponseFailureHandler;
import net.norlanex.bsm.dao.handler.success.CanStartParkingResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.CreatePredictIOEventResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.GetNearsConfigurationsResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.GetPreParkingStartDataResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.ParkingStartResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.ParkingStopDeferredResponseSuccessHandler;
import net.norlanex.bsm.dao.handler.success.ParkingStopResponseSuccessHandler;

public class MobileParkingService extends BaseDao2 {

	private final String TAG = MobileParkingService.class.getCanonicalName();


	private GetPreParkingStartDataResponseSuccessHandler onSuccessHandlerGetPreParkingStartData = new GetPreParkingStartDataResponseSuccessHandler();       
	private GetPreParkingStartDataResponseFailureHandler onFailureHandlerGetPreParkingStartData   = new GetPreParkingStartDataResponseFailureHandler();
	/**
	 * Field initializers run after BaseDao2's constructor, so timeout here is whatever value the
	 * superclass holds by then. Each DAO keeps references to the handler fields declared above it,
	 * and Java forbids reading a later field by simple name in an initializer, so the handlers
	 * must stay declared first.
	 */
	private GetPreParkingStartDao getPreParkingStartDao = new GetPreParkingStartDao(onSuccessHandlerGetPreParkingStartData,
			onFailureHandlerGetPreParkingStartData, timeout);

	private GetNearsConfigurationsResponseSuccessHandler onSuccessHandlerGetNearsConfigurations = new GetNearsConfigurationsResponseSuccessHandler();       
	private GetNearsConfigurationsResponseFailureHandler onFailureHandlerGetNearsConfigurations   = new GetNearsConfigurationsResponseFailureHandler();
	private GetNearsConfigurationsDao nearsConfigurationsDao = new GetNearsConfigurationsDao(onSuccessHandlerGetNearsConfigurations,
			onFailureHandlerGetNearsConfigurations, timeout);

	private ParkingStartResponseSuccessHandler onSuccessHandlerParkingStart = new ParkingStartResponseSuccessHandler();       
	private ParkingStartResponseFailureHandler onFailureHandlerParkingStart   = new ParkingStartResponseFailureHandler();
	private ParkingStartDao parkingStartDao = new ParkingStartDao(onSuccessHandlerParkingStart,
			onFailureHandlerParkingStart, timeout);

	private ParkingStopResponseSuccessHandler onSuccessHandlerParkingStop = new ParkingStopResponseSuccessHandler();       
	private ParkingStopResponseFailureHandler onFailureHandlerParkingStop   = new ParkingStopResponseFailureHandler();
	private ParkingStopDao parkingStopDao = new ParkingStopDao(onSuccessHandlerParkingStop,
			onFailureHandlerParkingStop, timeout);


	private ParkingStopDeferredResponseSuccessHandler onSuccessHandlerParkingStopDeferred = new ParkingStopDeferredResponseSuccessHandler();       
	private ParkingStopDeferredResponseFailureHandler onFailureHandlerParkingStopDeferred   = new ParkingStopDeferredResponseFailureHandler();
	private ParkingStopDeferredDao parkingStopDeferredDao = new ParkingStopDeferredDao(onSuccessHandlerParkingStopDeferred,
			onFailureHandlerParkingStopDeferred, timeout);

	/**
	 * A second stop DAO with its own handler pair, both constructed with true, so local stops
	 * report through separate handler instances. parkingStopLocal is the only method that posts
	 * through this pair.
	 */
	private ParkingStopResponseSuccessHandler onSuccessHandlerParkingStopLocal = 
			new ParkingStopResponseSuccessHandler(true);       
	private ParkingStopResponseFailureHandler onFailureHandlerParkingStopLocal   = 
			new ParkingStopResponseFailureHandler(true);
	private ParkingStopDao parkingStopLocalDao = new ParkingStopDao(onSuccessHandlerParkingStopLocal,
			onFailureHandlerParkingStopLocal, timeout);

	private CreatePredictIOEventResponseSuccessHandler onSuccessHandlerCreatePredictIoEvent = new CreatePredictIOEventResponseSuccessHandler();
	private CreatePredictIOEventResponseFailureHandler onFailureHandlerCreatePredictIoEvent   = new CreatePredictIOEventResponseFailureHandler();
	private CreatePredictIOEventDao createPredictIOEventDao = new CreatePredictIOEventDao(onSuccessHandlerCreatePredictIoEvent,
			onFailureHandlerCreatePredictIoEvent, timeout);

	private CanStartParkingResponseSuccessHandler canStartParkingResponseSuccessHandler = new CanStartParkingResponseSuccessHandler();       
	private CanStartParkingResponseFailureHandler canStartParkingResponseFailureHandler = new CanStartParkingResponseFailureHandler();
	private CanStartParkingDao canStartParkingDao = new CanStartParkingDao(canStartParkingResponseSuccessHandler,
			canStartParkingResponseFailureHandler, timeout);

	public static final int DEFFERRED_STOP_SUCCESS = 0;

	/**
	 * Broadcast action strings, one OK and one ERROR per operation, public so other classes can
	 * refer to them; parkingStopDeferred sends the deferred-stop OK action itself.
	 */
	public static final String MOBILE_CHRONO_MANAGER_PRE_PARKING_STATUS_OK = "net.norlanex.mobileparkingservice.preparking.status.ok";
	public static final String MOBILE_CHRONO_MANAGER_PRE_PARKING_STATUS_ERROR = "net.norlanex.mobileparkingservice.preparking.status.error";

	public static final String MOBILE_CAN_START_PARKING_STATUS_OK = "net.norlanex.mobileparkingservice.canstartparking.status.ok";
	public static final String MOBILE_CAN_START_PARKING_STATUS_ERROR = "net.norlanex.mobileparkingservice.canstartparking.status.error";

	public static final String MOBILE_CHRONO_MANAGER_GET_NEARS_CONFIGURATIONS_STATUS_OK = "net.norlanex.mobileparkingservice.configurations.status.ok";
	public static final String MOBILE_CHRONO_MANAGER_GET_NEARS_CONFIGURATIONS_STATUS_ERROR = "net.norlanex.mobileparkingservice.configurations.status.error";

	public static final String MOBILE_CHRONO_MANAGER_PARKING_START_STATUS_OK = "net.norlanex.mobileparkingservice.parkingstart.status.ok";
	public static final String MOBILE_CHRONO_MANAGER_PARKING_START_STATUS_ERROR = "net.norlanex.mobileparkingservice.parkingstart.status.error";

	public static final String MOBILE_CHRONO_MANAGER_PARKING_STOP_STATUS_OK = "net.norlanex.mobileparkingservice.parkingstop.status.ok";
	public static final String MOBILE_CHRONO_MANAGER_PARKING_STOP_STATUS_ERROR = "net.norlanex.mobileparkingservice.parkingstop.status.error";

	public static final String MOBILE_CHRONO_MANAGER_PARKING_STOP_DEFERRED_STATUS_OK = "net.norlanex.mobileparkingservice.parkingstopdeferred.status.ok";
	public static final String MOBILE_CHRONO_MANAGER_PARKING_STOP_DEFERRED_STATUS_ERROR = "net.norlanex.mobileparkingservice.parkingstopdeferred.status.error";

	public static final String MOBILE_CHRONO_MANAGER_PARKING_STOP_LOCAL_STATUS_OK = "net.norlanex.mobileparkingservice.parkingstoplocal.status.ok";
	public static final String MOBILE_CHRONO_MANAGER_PARKING_STOP_LOCAL_STATUS_ERROR = "net.norlanex.mobileparkingservice.parkingstoplocal.status.error";

	public static final String PIO_TRIP_SEGMENT_STATUS_OK = "net.norlanex.mobileparkingservice.piotripsegment.status.ok";
	public static final String PIO_TRIP_SEGMENT_STATUS_ERROR = "net.norlanex.mobileparkingservice.piotripsegment.status.error";

	/**
	 * Asks the backend whether parking may start. mobileContext must be non-null, because its JSON
	 * is read without a check; the request DTO is built with no arguments, so the context in
	 * params carries the caller's data.
	 */
	public void canStartParking(MobileContext mobileContext) {
		AppLogger.logDebug(TAG, "CanStartParking");
		// Validate if internet is available
		if (!ConnectivityHelper.isConnected()) {
			CanStartParkingResponseDto response = new CanStartParkingResponseDto();
			// Set error response
			ExceptionDto exc = new ExceptionDto();
			// Code 2002 is the value every offline branch in these services sets; the handler
			// receives it in place of a server response.
			exc.setCode(2002);
			response.setExceptionDto(exc);
			// The failure handler is a long-lived field shared by all calls, so the response must
			// be set before execute runs it.
			canStartParkingResponseFailureHandler.setResponse(response);
			canStartParkingResponseFailureHandler.execute();
			return;
		} else {
			CanStartParkingRequestDto dto = new CanStartParkingRequestDto();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("mobileContext", mobileContext.toJSON().toString());
			canStartParkingDao.post(params, dto);
		}
	}

	/**
	 * Posts one tracking trip segment together with its id. Unlike the other network methods it
	 * logs nothing. It also requires a non-null mobileContext once connected.
	 */
	public void createPredictIoEvent(MobileContext mobileContext, TripSegment trackingEvent, int tripSegmentId) {
		if (!ConnectivityHelper.isConnected()) {
			CreatePredictIOEventResponseDto response = new CreatePredictIOEventResponseDto();
			// Set error response
			ExceptionDto exc = new ExceptionDto();
			exc.setCode(2002);
			response.setExceptionDto(exc);
			onFailureHandlerCreatePredictIoEvent.setResponse(response);
			onFailureHandlerCreatePredictIoEvent.execute();
			return;
		}
		// Built only after the connectivity check, so an offline call never reads trackingEvent.
		CreatePredictIOEventRequestDto dto = new CreatePredictIOEventRequestDto(trackingEvent, tripSegmentId);

		HashMap<String, String> params = new HashMap<>();
		params.put("mobileContext", mobileContext.toJSON().toString());
		createPredictIOEventDao.post(params, dto);
	}

	/**
	 * Requests configurations for one zone type within radius of a point. The DTO takes latitude,
	 * longitude, zoneTypeId, radius, which is a different order from this method's parameters.
	 */
	public void getParkingConfigurations(MobileContext mobileContext, int zoneTypeId, 
			double latitude, double longitude, double radius) {
		AppLogger.logDebug(TAG, "getParkingConfigurations");
		// Validate if internet is available
		if (!ConnectivityHelper.isConnected()) {
			GetNearsConfigurationsResponseDto response = new GetNearsConfigurationsResponseDto();
			// Set error response
			ExceptionDto exc = new ExceptionDto();
			exc.setCode(2002);
			response.setExceptionDto(exc);
			onFailureHandlerGetNearsConfigurations.setResponse(response);
			onFailureHandlerGetNearsConfigurations.execute();
			return;
		} else {
			GetNearsConfigurationsRequestDto dto = new GetNearsConfigurationsRequestDto(latitude, longitude, 
					zoneTypeId, radius);
			HashMap<String, String> params = new HashMap<String, String>();
			// A null context, or one whose JSON is null, is tolerated: the key is left out of
			// params and the post still goes ahead with only the DTO.
			if (mobileContext != null && mobileContext.toJSON() != null) {
				AppLogger.logDebug(TAG, "getParkingConfigurations mobileContext: " +  mobileContext.toJSON());
				params.put("mobileContext", mobileContext.toJSON().toString());
			}
			this.nearsConfigurationsDao.post(params, dto);
		}
	}

	/**
	 * Fetches data needed before a parking start. Like getParkingConfigurations, it accepts a null
	 * mobileContext.
	 */
	public void getPreParkingStartData(MobileContext mobileContext) {
		AppLogger.logDebug(TAG, "getPreParkingStartData");
		if (!ConnectivityHelper.isConnected()) {
			GetPreParkingStartResponseDto response = new GetPreParkingStartResponseDto();
			// Set error response
			ExceptionDto exc = new ExceptionDto();
			exc.setCode(2002);
			response.setExceptionDto(exc);
			onFailureHandlerGetPreParkingStartData.setResponse(response);
			onFailureHandlerGetPreParkingStartData.execute();
			return;
		} 
		HashMap<String, String> params = new HashMap<String, String>();
		if (mobileContext != null && mobileContext.toJSON() != null) {
			params.put("mobileContext", mobileContext.toJSON().toString());
		}
		// Posted with a null body, so params, possibly empty, is all that is sent. The warning
		// below is logged after the request has already been issued, not instead of it.
		this.getPreParkingStartDao.post(params, null);
		if (mobileContext == null || mobileContext.toJSON() == null) {
			AppLogger.logWarn(TAG, "getPreParkingStartData moileCOntext is null");
		}
	}

	/**
	 * Starts a parking session. The values go into ParkingStartRequestDto in the order latitude,
	 * longitude, zoneTypeId, expectedDuration, paymentMethodId, vehicleId, tokenId, and
	 * mobileContext must be non-null.
	 */
	public void parkingStart (MobileContext mobileContext, int zoneTypeId, double latitude, 
			double longitude, int expectedDuration, int paymentMethodId, int vehicleId, int tokenId) {
		AppLogger.logDebug(TAG, "parkingStart");
		if (!ConnectivityHelper.isConnected()) {
			ParkingStartResponseDto response = new ParkingStartResponseDto();
			// Set error response
			ExceptionDto exc = new ExceptionDto();
			exc.setCode(2002);
			response.setExceptionDto(exc);
			onFailureHandlerParkingStart.setResponse(response);
			onFailureHandlerParkingStart.execute();
			return;
		} else {
			ParkingStartRequestDto dto = new ParkingStartRequestDto(latitude, longitude, zoneTypeId, 
					expectedDuration,paymentMethodId, vehicleId, tokenId);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("mobileContext", mobileContext.toJSON().toString());
			this.parkingStartDao.post(params, dto);
		}		
	}

	/**
	 * Stops the parking identified by parkingId at stopTime, also passing parkingTimes. It uses
	 * the regular stop DAO and handler pair; parkingStopLocal sends the same request shape through
	 * the separately built pair.
	 */
	public void parkingStop(MobileContext mobileContext, int parkingId, double latitude, 
			double longitude, Calendar stopTime, long parkingTimes) {
		AppLogger.logDebug(TAG, "parkingStop");
		if (!ConnectivityHelper.isConnected()) {
			ParkingStopResponseDto response = new ParkingStopResponseDto();
			// Set error response
			ExceptionDto exc = new ExceptionDto();
			exc.setCode(2002);
			response.setExceptionDto(exc);
			onFailureHandlerParkingStop.setResponse(response);
			onFailureHandlerParkingStop.execute();
			return;
		} else {
			ParkingStopRequestDto dto = new ParkingStopRequestDto(parkingId, latitude,
					longitude, stopTime, parkingTimes);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("mobileContext", mobileContext.toJSON().toString());
			this.parkingStopDao.post(params, dto);
		}	

	}

	/**
	 * Records the stop for later instead of contacting the server. No connectivity check is made,
	 * so this path also runs offline.
	 */
	public void parkingStopDeferred(ParkingDeferredStop deferredStop) {
		// Stored through SessionManager before the service start, broadcast and alarm cancellation
		// that follow.
		SessionManager.saveParkingDeferredStop(deferredStop);

		ParkingApplication.startLocalStopService();

		Intent intent = new Intent();
		// The OK action is sent at once; it reflects that the stop was stored locally, not any
		// server reply.
		intent.setAction(MobileParkingService.MOBILE_CHRONO_MANAGER_PARKING_STOP_DEFERRED_STATUS_OK);
		// The same Intent object is both broadcast and stored as the STOPDEFERRED_PARKING_RESULT
		// flag, so the result is still held after the broadcast has gone out.
		ParkingApplication.getAppContext().sendBroadcast(intent);
		// Register when the stop deferred have been done
		ParkingApplication.setFlag(AppFlags.STOPDEFERRED_PARKING_RESULT, intent);

		ParkingApplication.cancelAlarms();
	}

	/**
	 * Same request as parkingStop but routed through parkingStopLocalDao and its true-flagged
	 * handlers. Its debug tag also reads "parkingStop", so log lines alone do not tell the two
	 * apart.
	 */
	public void parkingStopLocal(MobileContext mobileContext, int parkingId, double latitude,
			double longitude, Calendar stopTime, long parkingTimes) {
		AppLogger.logDebug(TAG, "parkingStop");
		if (!ConnectivityHelper.isConnected()) {
			ParkingStopResponseDto response = new ParkingStopResponseDto();
			// Set error response
			ExceptionDto exc = new ExceptionDto();
			exc.setCode(2002);
			response.setExceptionDto(exc);
			onFailureHandlerParkingStopLocal.setResponse(response);
			onFailureHandlerParkingStopLocal.execute();
			return;
		} else {
			ParkingStopRequestDto dto = new ParkingStopRequestDto(parkingId, latitude, longitude, stopTime, parkingTimes);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("mobileContext", mobileContext.toJSON().toString());
			this.parkingStopLocalDao.post(params, dto);
		}
	}
}
