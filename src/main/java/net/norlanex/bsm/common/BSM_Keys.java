/*
 * Central string constants shared across the app: broadcast action names, intent extra keys,
 * Firebase topic names, service request and response field names, and keys for stored values. Code
 * on both sides of an exchange refers to the same constant, so changing a value changes it for
 * writer and reader at once. Data already saved, or sent, under the old literal will no longer
 * match. NavigationHelper, for example, puts URL_TO_LOAD and WEBVIEW_TITLE on the intent that
 * opens the web screen.
 */
package net.norlanex.bsm.common;

/**
 * Holds only static final fields and no behavior. Each field is a compile-time constant, so
 * classes that use one get its value inlined and must be rebuilt when it changes.
 */
public class BSM_Keys {

    // Parking App Related items
    public final static String LOGIN_OK_ACTION = "net.norlanex.authorization.status.ok";
    public final static String LOGIN_ERROR_ACTION = "net.norlanex.authorization.status.error";
    public final static String INVALID_TOKEN_LOGOUT_ACTION =
            "net.norlanex.invalidtoken.logout";
    public final static String INVALID_APPVERSION_LOGOUT_ACTION =
            "net.norlanex.invalidversion.logout";
    public final static String ERR_CODE = "net.norlanex.invalidtoken.errcode";
    public final static String NEW_CONDITIONS_OF_USE = "net.norlanex.logout";
    public final static String NEW_TICKET_STARTED_KEY = "newTicketStarted";
    public final static String CANCELLATION_TICKET_OK="net.norlanex.cancellationticket.ok";
    /**
     * Intent extra keys that NavigationHelper.navigateToWebScreen fills with the page caption and,
     * through URL_TO_LOAD, the page URL.
     */
    public static final String WEBVIEW_TITLE = "net.norlanex.webview.title";
    public static final String URL_TO_LOAD = "net.norlanex.urltoload";
    public static final String PIO_DEPARTED ="net.norlanex.predictio.departed";
    public static final String ACTUAL_POSITION_KEY="actualPosition";
    public static final String MIN_ACCURACY_KEY="minAccuracy";
    public static final String LAST_CREATED_PREDICT_EVENT_TICKET_ID="lastCreatedPredictIoEventTicketId";
    public static final String INTENT_HAS_TO_REFRESH_DATA = "net.norlanex.bsm.intentextra.refreshData";
    /**
     * Firebase Cloud Messaging topic names. A device only gets messages sent to a topic string it
     * subscribed to, so these must exactly match the names messages are published to.
     */
    public static final String FIREBASE_TOPIC_LOGIN_STARTED = "loginstarted";
    public static final String FIREBASE_TOPIC_PARKING_STARTED = "parkingstarted";

    public static final String LAST_LOGGED_USER_EMAIL_KEY="lastLoggedUserEmailKey";

    // Parking App general attributes
    public static final String LOCALE_KEY = "locale";
    public static final String KEEP_SESSION_KEY = "keepSession";

    // Parking Response/Request Keys
    public static final String REGISTRATION_STATUS_KEY = "RegistrationStatus";
    public static final String REGISTRATION_STATUS_EMAIL_KEY = "RegistrationStatusEmail";
    public static final String CHECK_EMAIL_STATUS_KEY = "ValidateEmailResult";
    public static final String EXCEPTION_DTO_KEY = "ExceptionDto";
    public static final String ACTIVITIES_KEY = "GetActivitiesDTO";
    public static final String VEHICLE_TYPES_KEY = "GetVehicleTypesDTO";
    public static final String CAN_START_PARKING = "CanStartParkingResult";
    public static final String PRE_PARKING_START_KEY = "PreParkingStart";
    public static final String ALERT_KEY = "alert";
    public static final String PARKING_STOP_REQUEST_KEY = "ParkingStopRequestDto";
    public static final String STOP_PARKING_KEY = "StopParking";
    public static final String STOP_DEFERRED_STATUS_KEY = "ErrorCode";
    public static final String LOGOUT_RESULT_KEY = "LogoutResult";
    public static final String PRIVACY_POLICY_TYPE = "PrivacyPolicyType";
    public static final String CAN_CREATE_PERSONAL_ACCOUNT = "CanCreatePersonalAccountResult";
    public static final String CHRONO_BLINK_TIME_KEY = "AppChronoBlinkTime";
    public static final String LOCAL_STOPS_RETRY_INTERVAL_KEY = "LocalAppStopRetryInterval";
    public static final String LOCAL_STOPS_N_RETRIES_KEY = "LocalAppStopNRetries";

    // AppPersistence Keys
    public static final String ZONE_KEY = "Zone";
    public static final String LAST_UPDATE_CHECKED_TIME = "LastUpdateChecked";
    public static final String USER_ACCOUNT_KEY = "UserAccount";
    /**
     * Single-item and list keys come in pairs, such as ParkingTicket and ParkingTickets. They are
     * distinct keys, so a value saved under one is not visible under the other.
     */
    public static final String PARKING_TICKET_LIST_KEY = "ParkingTickets";
    public static final String PARKING_TICKET_KEY = "ParkingTicket";
    public static final String PARKING_CONFIGURATION_KEY = "ParkingConfiguration";
    public static final String PARKING_CONFIGURATION_LIST_KEY = "ParkingConfigurations";
    public static final String VEHICLE_KEY = "Vehicle";
    public static final String PARKING_TICKET_ID = "ParkingTicketId";
    public static final String RSS_FEED_KEY = "RSSFeed";
    public static final String RSS_FEED_LIST_KEY = "RSSFeedList";
    public static final String GET_CURRENT_PRIVACY_POLICY_KEY = "GetCurrentPrivacyPolicyResult";
    public static final String LAST_PARKING_LOCATION_KEY = "lastParkingLocation";

    // PredictIO Keys
    public static final String PIO_TRIP_SEGMENT = "PredictIOTripSegment";

    // Cross-app Keys
    public static final String MOBILE_CONTEXT_KEY = "MobileContext";

    // Values
    public static final String BOOLEAN_TRUE = "true";
    /**
     * Together with BOOLEAN_TRUE, these match what Boolean.toString produces, so stored flags can
     * be read back with Boolean.parseBoolean, which also accepts any letter case.
     */
    public static final String BOOLEAN_FALSE = "false";

}
