/*
 * Gives each numeric error code an enum constant and turns ints back into constants through a
 * lookup map built once when the class loads. getDescription then turns a constant into display
 * text. It first looks for an AppLockingMessage from ParkingApplication and picks Catalan or
 * Spanish by the SessionManager locale. Otherwise it reads bundled string arrays, choosing the
 * array and index by the id's range. Ints with no matching constant become ErrorUnknown, whose
 * text falls through to the first client error string.
 */
package net.norlanex.bsm.dao;

import android.annotation.SuppressLint;
import android.content.res.Resources;

import cat.bcn.areadum.R;

import java.util.HashMap;
import java.util.Map;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.bo.AppLockingMessage;

/**
 * Enum which contains codes descriptions for each errorCode
 */
public enum BSMErrorCodes {

    /**
     * Java reads integer literals with a leading zero as octal, so 00 through 07 still equal 0
     * through 7; 08 and 09 would not compile, which is why the codes from 8 on are written without
     * the zero.
     */
    UnexpectedError                      (00),
    NoUniqueEmail                        (01),
    MobileHeaderNotFound                 (02),
    MobileAppVersionNotValid             (03),
    InvalidSessionToken                  (04),
    SessionTimeOut                       (05),
    UserNotFound                         (06),
    PendingActivationUser                (07),
    LockedUser                           (8),
    NoOperativeAccount                   (9),
    LockedCard                           (10),
    CancelledCard                        (11),
    InvalidAccuracy                      (12),
    InvalidPassword                      (13),
    DisabledUser                         (14),

    UserParkedIn                         (15),
    GISAreaNotStartParking               (16),
    GateWayParkingNotStarted             (17),
    CardNotValid                         (18),
    ExpiredParkingData                   (19),

    EmptyUserVehicles                    (20),
    DeletedCard                          (21),
    ParkingSoSoon                        (22),
    ParkingSoClose                       (23),
    MaximumVehiclesAllowed               (24),
    PlateAlreadyExist                    (25),
    AliasAlreadyExist                    (26),
    UserNotParked                        (27),
    ParkingMinTimeNotComplete            (28),
    StopDistanceTooFar                   (29),
    GisAreaParkingNotStoped              (30),
    GateWayUnpaymentParking              (31),
    InconsistentData                     (32),
    InvokeMethodNotValid                 (33),
    StarDistanceTooFar                   (34),
    InvalidEmail                         (35),
    InvalidPassword2                     (36),
    UserNotAdmin                         (37),
    NotAuthorizateManageVehicles         (38),
    NotAuthorizatePayComplaint           (39),
    UpdatingAccountCurrentCard           (40),
    WrongTicketID                        (41),
    NotCorrespondingParkingUser          (42),
    NotValidCloudIPInvocation            (43),

    ZoneConflict                         (44),
    ParkingInProgress                    (45),
    CurrentCardIsNotActive               (46),
    InvokeMethodNotFound                 (47),
    WrongMobilePhone                     (48),

    DeletedUser                          (49),
    UserNotFleetUser                     (50),
    ConexFlowTimeOut                     (51),
    ConexFlowEmptyResponse               (52),
    ConexFlowUnableConnect               (53),
    InvokeMethodNotResolved              (54),
    InvalidCoordinates                   (55),
    RefundFailed                         (56),

    MinAmountToHigh                      (58),
    NotAnnulableComplaint                (59),
    NotExistComplaint                    (60),
    NotAnnulableComplaintByInfraction    (61),
    NotAnnulableComplaintByTime          (62),
    NotExistPreviousParking              (63),
    UnpaidAnulation                      (64),
    GisAreaComplaintNotCancelled         (65),
    NotSpecifiedSystem                   (66),
    ExistCancelledComplaint              (67),
    NotAcceptedActiveServiceCondition    (68),

    StopingParking                       (69),

    ModofyingPlateInParking              (76),
    BackOfficeUserAlreadyExist           (77),


    ZoneNotFound                         (80),
    ErrorRetrievePrivacy                 (83),
    NotAcceptedActivePlusPlusPrivacyPolicy(85),
    NotAcceptedActivePlusPrivacyPolicy   (86),
    NotAcceptedActiveBasicPrivacyPolicy  (87),
    NotAcceptedAnyPrivacyPolicy          (88),

    ParkingLotsBlocked                   (89),
    SignupBlocked                        (90),


    /**
     * This id lands in the 2000 to 9999 branch of getDescription, so it reads client_error_codes
     * entry 7999 only if that array is that long; otherwise it gets entry 0.
     */
    UserNewConditions           (9999),

    // App client error codes
    UnexpectedErrorMobileApplication   (2000),
    CCValidationError                  (2001),
    NoConnecctionError                 (2002),


    Pasarela001      (10001),
    Pasarela002      (10002),
    Pasarela003      (10003),
    Pasarela004      (10004),
    Pasarela005      (10005),
    Pasarela006      (10006),
    Pasarela007      (10007),
    Pasarela008      (10008),
    Pasarela009      (10009),

    Pasarela010      (10010),
    Pasarela011      (10011),
    Pasarela012      (10012),
    Pasarela013      (10013),
    Pasarela014      (10014),
    Pasarela015      (10015),
    Pasarela016      (10016),
    Pasarela017      (10017),
    Pasarela018      (10018),
    Pasarela019      (10019),
    Pasarela020      (10020),
    Pasarela021      (10021),
    Pasarela022      (10022),
    Pasarela023      (10023),
    Pasarela024      (10024),
    Pasarela025      (10025),
    Pasarela026      (10026),
    Pasarela027      (10027),
    Pasarela028      (10028),
    Pasarela029      (10029),
    Pasarela030      (10030),
    Pasarela031      (10031),
    Pasarela032      (10032),
    Pasarela033      (10033),
    Pasarela034      (10034),
    Pasarela035      (10035),
    Pasarela036      (10036),
    Pasarela037      (10037),
    Pasarela038      (10038),
    Pasarela039      (10039),

    Pasarela040      (10040),
    Pasarela041      (10041),
    Pasarela042      (10042),
    Pasarela043      (10043),
    Pasarela044      (10044),
    Pasarela045      (10045),
    Pasarela046      (10046),
    Pasarela047      (10047),
    Pasarela048      (10048),
    Pasarela049      (10049),
    Pasarela050      (10050),
    Pasarela051      (10051),
    Pasarela052      (10052),
    Pasarela053      (10053),
    Pasarela054      (10054),
    Pasarela055      (10055),
    Pasarela056      (10056),
    Pasarela057      (10057),
    Pasarela058      (10058),
    Pasarela059      (10059),

    Pasarela060      (10060),
    Pasarela061      (10061),
    Pasarela062      (10062),
    Pasarela063      (10063),
    Pasarela064      (10064),
    Pasarela065      (10065),
    Pasarela066      (10066),
    Pasarela067      (10067),
    Pasarela068      (10068),
    Pasarela069      (10069),

    Pasarela070      (10070),
    Pasarela071      (10071),
    Pasarela072      (10072),
    Pasarela073      (10073),
    Pasarela074      (10074),
    Pasarela075      (10075),
    Pasarela076      (10076),
    Pasarela077      (10077),
    Pasarela078      (10078),
    Pasarela079      (10079),

    Pasarela080      (10080),
    Pasarela081      (10081),
    Pasarela082      (10082),
    Pasarela083      (10083),
    Pasarela084      (10084),
    Pasarela085      (10085),
    Pasarela086      (10086),
    Pasarela087      (10087),
    Pasarela088      (10088),
    Pasarela089      (10089),

    Pasarela090      (10090),
    Pasarela091      (10091),
    Pasarela092      (10092),
    Pasarela093      (10093),
    Pasarela094      (10094),
    Pasarela095      (10095),
    Pasarela096      (10096),
    Pasarela097      (10097),
    Pasarela098      (10098),
    Pasarela099      (10099),

    Pasarela100      (10100),
    Pasarela200      (10200),
    Pasarela300      (10300),
    Pasarela400      (10400),
    Pasarela500      (10500),
    Pasarela600      (10600),
    Pasarela700      (10700),


    /**
     * fromInt returns this for any int that no constant carries, including gaps such as 57. Its id
     * of -1 matches no range in getDescription, so unless a locking message exists for -1 it gets
     * client_error_codes entry 0.
     */
    ErrorUnknown(-1);





    /**
     * The numeric code for this constant, and the key fromInt looks it up by.
     */
    private final int id;
    /**
     * Range bounds used only by getDescription: ids from 0 to 1999 index error_codes, 2000 to 9999
     * index client_error_codes, and 10000 upward select a pasarela array.
     */
    private final int FIRST_CLIENT_ERROR_CODE = 2000;
    private final int FIRST_PASARELA_ERROR_CODE = 10000;
    /**
     * Each of these exact ids selects its own resource array; above 10099, only these seven
     * hundreds are handled.
     */
    private final int PASARELA_ERROR_CODE_100 = 10100;
    private final int PASARELA_ERROR_CODE_200 = 10200;
    private final int PASARELA_ERROR_CODE_300 = 10300;
    private final int PASARELA_ERROR_CODE_400 = 10400;
    private final int PASARELA_ERROR_CODE_500 = 10500;
    private final int PASARELA_ERROR_CODE_600 = 10600;
    private final int PASARELA_ERROR_CODE_700 = 10700;


    /**
     * Stores the code; an enum constructor runs once per constant while the class loads.
     */
    BSMErrorCodes(int id) {
        this.id = id;
    }

    /**
     * fromInt(x.getValue()) gives back x, as long as no other constant shares the same id.
     */
    public int getValue() {
        return id;
    }

    /**
     * Filled by the static block, which runs after every constant exists, so values() is complete.
     * The annotation silences the Android lint advice to use SparseArray for int keys. If two
     * constants shared an id, the one declared later would win.
     */
    @SuppressLint("UseSparseArrays")
	private static final Map<Integer, BSMErrorCodes> intToTypeMap = new HashMap<Integer, BSMErrorCodes>();
    static {
        for (BSMErrorCodes type : BSMErrorCodes.values()) {
            intToTypeMap.put(type.id, type);
        }
    }
    /**
     * Never returns null: fromInt(13) gives InvalidPassword, while fromInt(57) gives ErrorUnknown.
     */
    public static BSMErrorCodes fromInt(int i) {
        BSMErrorCodes type = intToTypeMap.get(i);
        if (type == null)
        	return ErrorUnknown;
        return type;
    }

    /**
     * Return error codes description in text
     * @return
     */
    public String getDescription(){

    	// A locking message registered for this id takes precedence over every bundled resource
    	// string.
    	AppLockingMessage msg = ParkingApplication.getAppLockingMessages().getAppLockingMessage(id);

    	if (msg != null){

	    	// Locale "ca" selects the Catalan text; every other locale gets the Spanish text.
	    	String currentLanguage = SessionManager.getLocale();

	    		if (currentLanguage.equals("ca")){
	    			return msg.getMessageCa();
	    		} else {
	    			return msg.getMessageEs();
	    		}
	    		
    	} else {
    	
	        // With no locking message, the branches below are tried in order and the first one
	        // whose range matches returns.
	        Resources res = ParkingApplication.getAppContext().getResources();
	        // The id itself is the index, so ZoneNotFound (80) reads entry 80 of error_codes.
	        if (this.id >= 0 && this.id < FIRST_CLIENT_ERROR_CODE)
	            return res.getStringArray(R.array.error_codes)[id];
	        
	        // 10001 to 10099 subtract 10000, so Pasarela042 (10042) reads entry 42 of
	        // pasarela_error_codes_10000.
	        if (this.id >= FIRST_PASARELA_ERROR_CODE && this.id < PASARELA_ERROR_CODE_100)
	            return res.getStringArray(R.array.pasarela_error_codes_10000)[this.id - FIRST_PASARELA_ERROR_CODE];
	        // Each hundred from 10100 to 10700 subtracts its own base, so it always reads entry 0
	        // of its own array.
	        if (this.id == PASARELA_ERROR_CODE_100)
	            return res.getStringArray(R.array.pasarela_error_codes_10100)[this.id - PASARELA_ERROR_CODE_100];
	        if (this.id == PASARELA_ERROR_CODE_200)
	            return res.getStringArray(R.array.pasarela_error_codes_10200)[this.id - PASARELA_ERROR_CODE_200];
	        if (this.id == PASARELA_ERROR_CODE_300)
	            return res.getStringArray(R.array.pasarela_error_codes_10300)[this.id - PASARELA_ERROR_CODE_300];
	        if (this.id == PASARELA_ERROR_CODE_400)
	            return res.getStringArray(R.array.pasarela_error_codes_10400)[this.id - PASARELA_ERROR_CODE_400];
	        if (this.id == PASARELA_ERROR_CODE_500)
	            return res.getStringArray(R.array.pasarela_error_codes_10500)[this.id - PASARELA_ERROR_CODE_500];
	        if (this.id == PASARELA_ERROR_CODE_600)
	            return res.getStringArray(R.array.pasarela_error_codes_10600)[this.id - PASARELA_ERROR_CODE_600];
	        if (this.id == PASARELA_ERROR_CODE_700)
	            return res.getStringArray(R.array.pasarela_error_codes_10700)[this.id - PASARELA_ERROR_CODE_700];
	        
	        // This range is checked against the array length, so CCValidationError (2001) reads
	        // entry 1, while an id past the array's end falls through to the catch-all.
	        if (this.id < FIRST_PASARELA_ERROR_CODE && this.id >= FIRST_CLIENT_ERROR_CODE
	                && this.id - FIRST_CLIENT_ERROR_CODE < res.getStringArray(R.array.client_error_codes).length)
	            return res.getStringArray(R.array.client_error_codes)[this.id - FIRST_CLIENT_ERROR_CODE];
	
	        // Catch-all for ErrorUnknown and for any id that no branch above accepted.
	        return res.getStringArray(R.array.client_error_codes)[0];
    	}
    }
}
