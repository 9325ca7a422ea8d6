/*
 * Resolves the URLs the app calls from ParkingApplication.getAppEnviroment(). getUri picks a
 * string-array resource for the build environment and indexes it by a ServiceUri id, so the enum
 * and each array must stay in the same order. getValidationUri reads a URL from the manifest
 * meta-data. It chooses the entry by environment and by the locale stored through SessionManager,
 * then swaps the locale code in the result for Catalan.
 */
package net.norlanex.bsm.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import cat.bcn.areadum.R;

import app.common.AppLogger;
import app.common.BuildEnvironment;

import net.norlanex.android.application.ParkingApplication;

/**
 * Resolves service and validation URIs for the current build environment
 *
 */
public class ResolveEnvironment {

    //Private constants
    private static final String TAG = ResolveEnvironment.class.getName();
    /**
     * These are meta-data keys in the manifest. The DES key serves eDev, and the PREPRO and PROD
     * keys serve the other two environments, with the _ES variants picked when the locale is
     * Spanish ("es").
     */
    private static final String VALIDATION_URL_ENTRY_PREPRO = "VALIDATION_URL_ENTRY_PREPRO";
    private static final String VALIDATION_URL_ENTRY_DES = "VALIDATION_URL_ENTRY_DES";
    private static final String VALIDATION_URL_ENTRY_PROD = "VALIDATION_URL_ENTRY_PROD";
    private static final String VALIDATION_URL_ENTRY_PREPRO_ES = "VALIDATION_URL_ENTRY_PREPRO_ES";
    private static final String VALIDATION_URL_ENTRY_PROD_ES = "VALIDATION_URL_ENTRY_PROD_ES";
    private static final String LOCALE_ES = "es";
    private static final String LOCALE_CA = "ca";

    public static final String TEST_ENVIRONMENT = "";
    public static final String DEFAULT_ENVIRONMENT = "devActualEnvironmentUris";
    public static final String DEVEL_ENVIRONMENT = "devActualEnvironmentUris";
    public static final String PREPRO_ENVIRONMENT = "preproActualEnvironmentUris";
    private static final String ACTUAL_ENVIRONMENT_ENTRY = "actualEnvironmentUris";

    /**
     * Each id is the index of the service's URI in the env_*_uris arrays. Ids run from 0 to 36
     * without gaps, so a new service needs the next id and a matching entry appended in every
     * array.
     */
    public enum ServiceUri {
        AUTHORIZATION_SERVICE(0), REGISTRATION_SERVICE(1), GET_PREPARKING(2), GET_CONFIGURATIONS(3), PARKING_START(4), GET_VEHICLES_SERVICE(5), ADD_VEHICLE_SERVICE(6), UPDATE_VEHICLE_SERVICE(7), DELETE_VEHICLE_SERVICE(8),
        CLOSE_SESSION_SERVICE(9),PARKING_STOP(10), GET_TICKETS(11), GET_TICKET_DETAIL(12), PASSWORD_RECOVERY_SERVICE(13), GET_INIT_USER_DATA_SERVICE(14)
        , PARKING_STOP_DEFERRED(15), GET_FEEDS(16), UPDATE_USER(17), CHANGE_PASSWORD(18), CANCEL_COMPLAINT(19), GET_SUBJECTS(20), SEND_MAIL(21), CHECK_COMPLAINT(22),
        GET_URL_INFO(23), CHECK_EMAIL(24), ACCEPT_NEW_CONDITIONS(25), UPDATE_USER_ACCOUNT(26), GET_ACTIVITIES_SERVICE(27), GET_APP_CONFIGURATION_SERVICE(28), FIREBASE_TOKEN_REGISTRATION(29),
        GET_APP_VERSION(30), CREATE_PIO_EVENT(31), GET_CURRENT_PRIVACY_POLICY(32), ACCEPT_PRIVACY_POLICY(33), GET_APP_LOCKING_MESSAGES(34), CAN_CREATE_PERSONAL_ACC(35), CAN_START_PARKING(36);

        private final int id;
        ServiceUri(int id) {this.id = id;}
        public int getValue() { return id; }
    }

    //Public methods and properties

    /**
     * Get the actual URI for a service
     *
     * @param serviceUri Service code identifier
     * @return String Uri of the service
     */
    public static String getUri(ServiceUri serviceUri){
        AppLogger.logDebug(TAG, "getUri ");

        Resources resources = ParkingApplication.getAppContext().getResources();
        // Any environment other than eDev, ePrepro or eProd falls back to the dev array.
        String[]uris = (ParkingApplication.getAppEnviroment() == BuildEnvironment.eDev)?resources.getStringArray(R.array.env_dev_uris):
                       (ParkingApplication.getAppEnviroment() == BuildEnvironment.ePrepro)?resources.getStringArray(R.array.env_prepro_uris):
                       (ParkingApplication.getAppEnviroment() == BuildEnvironment.eProd)?resources.getStringArray(R.array.env_prod_uris):
                       resources.getStringArray(R.array.env_dev_uris);
        // Indexes by the enum id, e.g. PARKING_START (4) returns the fifth entry of the chosen
        // array; an array shorter than the id throws ArrayIndexOutOfBoundsException.
        return uris[serviceUri.getValue()];
    }

    public static String getValidationUri(){
        // Stays null, and null is returned, when the package info, the meta-data bundle or the
        // matching entry is missing.
        String uri = null;
        /*
         * Read the validation uri from the manifest metadata
         */
        ApplicationInfo appInfo = null;
        try {
            appInfo = ParkingApplication.getAppContext().getPackageManager()
                                                        .getApplicationInfo(ParkingApplication.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e1) {
            // The exception is only printed; appInfo stays null and the method returns null.
            e1.printStackTrace();
        }

        Bundle bundle = null;
        if (appInfo != null){
            bundle = appInfo.metaData;
        }

        if (bundle != null){
            // Dev uses a single entry whatever the locale.
            if (ParkingApplication.getAppEnviroment() == BuildEnvironment.eDev){
                if (bundle.getString(VALIDATION_URL_ENTRY_DES) != null){
                    uri = bundle.getString(VALIDATION_URL_ENTRY_DES);
                    AppLogger.logDebug(TAG, "Read from manifest VALIDATION_URL : " + uri);
                }
            }else if (ParkingApplication.getAppEnviroment() == BuildEnvironment.ePrepro){
                // The compare ignores case, so "ES" also picks the Spanish entry; any other
                // locale, including the default "ca", uses the entry without _ES.
                if (SessionManager.getLocale().equalsIgnoreCase(LOCALE_ES)) {
                    if (bundle.getString(VALIDATION_URL_ENTRY_PREPRO_ES) != null) {
                        uri = bundle.getString(VALIDATION_URL_ENTRY_PREPRO_ES);
                        AppLogger.logDebug(TAG, "Read from manifest VALIDATION_URL : " + uri);
                    }
                }else{
                    if (bundle.getString(VALIDATION_URL_ENTRY_PREPRO) != null) {
                        uri = bundle.getString(VALIDATION_URL_ENTRY_PREPRO);
                        AppLogger.logDebug(TAG, "Read from manifest VALIDATION_URL : " + uri);
                    }
                }
            }else if (ParkingApplication.getAppEnviroment() == BuildEnvironment.eProd){
                if (SessionManager.getLocale().equalsIgnoreCase(LOCALE_ES)){
                    if (bundle.getString(VALIDATION_URL_ENTRY_PROD_ES) != null) {
                        uri = bundle.getString(VALIDATION_URL_ENTRY_PROD_ES);
                        AppLogger.logDebug(TAG, "Read from manifest VALIDATION_URL : " + uri);
                    }
                }else{
                    if (bundle.getString(VALIDATION_URL_ENTRY_PROD) != null) {
                        uri = bundle.getString(VALIDATION_URL_ENTRY_PROD);
                        AppLogger.logDebug(TAG, "Read from manifest VALIDATION_URL : " + uri);
                    }
                }
            }else{
                // For an unknown environment nothing is read and null is returned.
                AppLogger.logError(TAG, "Invalid validation URI");
            }
        }

        if (uri != null){
            // This is an exact match on "ca". String.replace swaps every "es" in the URI, so
            // a/es/b becomes a/ca/b, and any other "es" substring in it changes as well.
            if (SessionManager.getLocale().equals(LOCALE_CA)){
                String newUri = new String(uri);
                uri = newUri.replace(LOCALE_ES, LOCALE_CA);
            }
        }

        return uri;
    }

}
