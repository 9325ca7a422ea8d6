/*
 * Persists the user's session and app settings in a SharedPrefsStore built fresh from the
 * application context on every call. Session objects (user account, mobile context, ticket,
 * configuration, zone, vehicle, deferred stop) are each serialized with SerializationHelper into
 * one string entry, and a null value removes its entry. getSessionData reads them all into one
 * shared static SessionData, saveSessionData writes it back entry by entry, and the clear methods
 * remove entries. Numeric settings are stored as strings and fall back to fixed defaults when
 * missing.
 */
package net.norlanex.bsm.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import app.common.DialogHelper;
import app.common.AppLogger;
import app.common.SerializationHelper;
import app.prefs.SharedPrefsStore;

import java.io.IOException;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.bo.AccountActivitiesList;
import net.norlanex.bsm.bo.MobileContext;
import net.norlanex.bsm.bo.ParkingConfiguration;
import net.norlanex.bsm.bo.ParkingDeferredStop;
import net.norlanex.bsm.bo.ParkingTicket;
import net.norlanex.bsm.bo.SessionData;
import net.norlanex.bsm.bo.UserAccount;
import net.norlanex.bsm.bo.Vehicle;
import net.norlanex.bsm.bo.VehicleTypesList;
import net.norlanex.bsm.bo.ZoneType;

public class SessionManager {


    /**
     * getSessionData creates this lazily and then reuses it. Every call overwrites its fields from
     * the store, so a reference held by a caller changes on the next call.
     */
    private static SessionData sSessionData;

    /**
     * Removes the user account, mobile context and deferred stop, then the ticket data; locale,
     * alert, keepSession and the other settings stay. The result is that of clearTicketData, or
     * false if an IOException is thrown.
     */
    public static boolean clearSessionData() {
        try {
            SessionManager.saveUserAccount(null);
            SessionManager.saveMobileContext(null);
            SessionManager.saveParkingDeferredStop(null);
            return SessionManager.clearTicketData();
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * Removes only the entries of a running parking (ticket, configuration, zone and vehicle) and
     * leaves account and context, so isValidSessionData still holds.
     */
    public static boolean clearTicketData() {
        try {
            SessionManager.saveParkingTicket(null);
            SessionManager.saveParkingConfiguration(null);
            SessionManager.saveZone(null);
            SessionManager.saveVehicle(null);
            return true;
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * Starts from an empty list, which is returned whenever deserialization throws, since any
     * exception is swallowed.
     */
    public static AccountActivitiesList getActivities(){
        Context context = ParkingApplication.getAppContext();
        AccountActivitiesList accountActivitiesList = new AccountActivitiesList();
        SharedPrefsStore store = new SharedPrefsStore(context);

        try {
            accountActivitiesList = (AccountActivitiesList)SerializationHelper.deserialize(store.get("GetActivitiesDTO"));
        } catch (Exception e){
        }

        return accountActivitiesList;
    }

    /**
     * Defaults to 15 when the entry is missing or empty; a non-numeric value throws
     * NumberFormatException to the caller, since nothing catches it.
     */
    public static int getAlert() {
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        String tmp = store.get("alert");
        int alert = 15; //Valor por defecto si no existe la entry

        if (tmp != null && !"".equals(tmp)) {
            alert = Integer.parseInt(tmp);
        }
        return alert;
    }

    public static int getChronoBlinkTime(){
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        // -1 marks "not read": a missing or unparsable entry and a stored -1 all end up as 0 in
        // the finally block.
        int chronoBlinkTime = -1;

        try {
            chronoBlinkTime = Integer.parseInt(store.get("AppChronoBlinkTime"));
        } catch (Exception e) {
        }finally{
            if (chronoBlinkTime == -1){
                chronoBlinkTime = 0;
            }
        }

        return chronoBlinkTime;
    }

    /**
     * Builds a location with provider "gps". Its coordinates are set only when
     * ParkingApplication.isHardcodedLocation() is true and the manifest has a debugLocation entry;
     * otherwise they keep their defaults.
     */
    public static Location getDebugLocation(Activity activity) {
        Context context = ParkingApplication.getAppContext();
        Location location = new Location("gps");
        try {
            if (activity != null) {
                // The dialog is shown before the meta-data is read, whenever an activity is
                // passed.
                DialogHelper.showInfoDialog("LOCALIZACI\ufffdN SIMULADA", "LOCALIZACI\ufffdN SIMULADA", activity);
            }

            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (ParkingApplication.isHardcodedLocation() && bundle.getString("debugLocation") != null) {
                String tmp = bundle.getString("debugLocation");
                // The entry holds latitude, longitude and accuracy separated by '|', e.g.
                // "1.5|2.5|10" gives latitude 1.5, longitude 2.5 and accuracy 10. The brackets
                // make the regex treat '|' literally.
                String[] parts = tmp.split("[|]");
                location.setLatitude(Double.parseDouble(parts[0]));
                location.setLongitude(Double.parseDouble(parts[1]));
                location.setAccuracy(Float.parseFloat(parts[2]));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package yields null; parse errors in the entry are not caught here.
            return null;
        }

        return location;
    }

    public static int getLocalStopNRetries(){
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        // A missing, unparsable or stored -1 value reads back as 10 retries.
        int nRetries = -1;

        try {
            nRetries = Integer.parseInt(store.get("LocalAppStopNRetries"));

        } catch (Exception e) {
        }finally{
            if (nRetries == -1){
                nRetries = 10;
            }
        }

        return nRetries;
    }

    public static int getLocalStopRetryInterval(){
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        // Uses the same scheme as the retry count, with 60 as the fallback.
        int retryInterval = -1;

        try {
            retryInterval = Integer.parseInt(store.get("LocalAppStopRetryInterval"));
        } catch (Exception e) {
        }finally{
            if (retryInterval == -1){
                retryInterval = 60;
            }
        }

        return retryInterval;
    }

    /**
     * Falls back to "ca" when no locale is stored or it is empty; ResolveEnvironment relies on
     * this when choosing validation URLs.
     */
    public static String getLocale() {
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        String aux = store.get("locale");
        String ret = "ca"; //Por defecto en catalán

        if (aux != null && !"".equals(aux)) {
            ret = aux;
        }
        return ret;
    }

    /**
     * Defaults to 0 when absent; a malformed value throws NumberFormatException out of
     * getSessionData.
     */
    private static double getMinAccuracy() {
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        String tmp = store.get("minAccuracy");
        double minAccuracy = 0; //Valor por defecto si no existe la entry

        if (tmp != null && !"".equals(tmp)) {
            minAccuracy = Double.parseDouble(tmp);
        }
        return minAccuracy;
    }

    /**
     * Returns null when the entry is absent or empty; deserialization failures propagate to
     * getSessionData, which treats them as absent.
     */
    private static MobileContext getMobileContext() throws IOException, ClassNotFoundException {
        MobileContext mobileContext = null;
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);

        String tmp = store.get("MobileContext");
        if (tmp != null && !"".equals(tmp)) {
            mobileContext = (MobileContext) SerializationHelper.deserialize(store.get("MobileContext"));
        }
        return mobileContext;
    }

    private static ParkingConfiguration getParkingConfiguration() throws IOException, ClassNotFoundException {
        ParkingConfiguration parkingConfiguration = null;
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);

        String tmp = store.get("ParkingConfiguration");
        if (tmp != null && !"".equals(tmp)) {
            parkingConfiguration = (ParkingConfiguration) SerializationHelper.deserialize(tmp);
        }
        return parkingConfiguration;
    }

    /**
     * Unlike the other readers, this one handles deserialization errors itself and returns null,
     * so getSessionData calls it without a try.
     */
    public static ParkingDeferredStop getParkingDeferredStop() {
        ParkingDeferredStop parkingStopRequestDto = null;
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);

        String tmp = store.get("ParkingStopRequestDto");
        if (tmp != null && !"".equals(tmp)) {
            try {
                parkingStopRequestDto = (ParkingDeferredStop) SerializationHelper.deserialize(tmp);
            } catch (IOException | ClassNotFoundException e) {
                return null;
            }
        }
        return parkingStopRequestDto;
    }

    private static ParkingTicket getParkingTicket() throws IOException, ClassNotFoundException {
        ParkingTicket parkingTicket = null;
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);

        String tmp = store.get("ParkingTicket");
        if (tmp != null && !"".equals(tmp)) {
            parkingTicket = (ParkingTicket) SerializationHelper.deserialize(tmp);
        }
        return parkingTicket;
    }

    /**
     * Refreshes the single shared SessionData from the store and returns it. If a read throws,
     * that field stays null and overwrites whatever the instance held before; the other fields
     * are still read.
     */
    public static SessionData getSessionData() {
        if (sSessionData == null) {
            sSessionData = new SessionData();
        }
        UserAccount userAccount = null;
        MobileContext mobileContext = null;
        ParkingTicket parkingTicket = null;
        ParkingConfiguration parkingConfiguration  = null;
        ZoneType zone  = null;
        Vehicle vehicle = null;
        ParkingDeferredStop parkingStopRequestDto = null;

        // Each reader gets its own try, so one corrupt entry does not stop the others from
        // loading.
        try {
            userAccount = getUserAccount();
        } catch (IOException | ClassNotFoundException ignored) {
        }
        try {
            mobileContext = getMobileContext();
        } catch (IOException | ClassNotFoundException ignored) {
        }
        try {
            parkingTicket = getParkingTicket();
        } catch (IOException | ClassNotFoundException ignored) {
        }
        try {
            parkingConfiguration = getParkingConfiguration();
        } catch (IOException | ClassNotFoundException ignored) {
        }
        try {
            zone = getZone();
        } catch (IOException | ClassNotFoundException ignored) {
        }
        try {
            vehicle = getVehicle();
        } catch (IOException | ClassNotFoundException ignored) {
        }
        parkingStopRequestDto = getParkingDeferredStop();

        // Every field is set, including nulls, so values from an earlier call are cleared when
        // their entry is gone.
        sSessionData.setMobileContext(mobileContext);
        sSessionData.setUserAccount(userAccount);
        sSessionData.setParkingTicket(parkingTicket);
        sSessionData.setParkingConfiguration(parkingConfiguration);
        sSessionData.setVehicle(vehicle);
        sSessionData.setZone(zone);
        sSessionData.setParkingDeferredStop(parkingStopRequestDto);
        // Locale and minimum accuracy are plain string entries, not serialized objects, so they
        // always get a value: "ca" and 0 when missing.
        sSessionData.setLocale(getLocale());
        sSessionData.setMinAccuracy(getMinAccuracy());

        return sSessionData;
    }

    /**
     * Read errors propagate; getSessionData swallows them and stores null for the account, which
     * makes isValidSessionData false.
     */
    private static UserAccount getUserAccount() throws IOException, ClassNotFoundException {
        UserAccount userAccount = null;
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);

        String tmp = store.get("UserAccount");
        if (tmp != null && !"".equals(tmp)) {
            userAccount = (UserAccount) SerializationHelper.deserialize(store.get("UserAccount"));
        }

        return userAccount;
    }

    private static Vehicle getVehicle() throws IOException, ClassNotFoundException {
        Vehicle vehicle = null;
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);

        String tmp = store.get("Vehicle");
        if (tmp != null && !"".equals(tmp)) {
            vehicle = (Vehicle) SerializationHelper.deserialize(tmp);
        }
        return vehicle;
    }

    /**
     * Returns an empty list whenever reading or deserializing throws.
     */
    public static VehicleTypesList getVehicleTypes(){
        Context context = ParkingApplication.getAppContext();
        VehicleTypesList vehicleTypesList = new VehicleTypesList();
        SharedPrefsStore store = new SharedPrefsStore(context);

        try {
            vehicleTypesList = (VehicleTypesList)SerializationHelper.deserialize(store.get("GetVehicleTypesDTO"));
        } catch (Exception e){
        }

        return vehicleTypesList;
    }

    /**
     * Returns the raw stored string without parsing; no default is applied.
     */
    public static String getVersionLastCheckedTime(){
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        String versionLastCheckedTime = store.get("LastUpdateChecked");
        return versionLastCheckedTime;
    }

    private static ZoneType getZone() throws IOException, ClassNotFoundException {
        ZoneType zone = null;
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);

        String tmp = store.get("Zone");
        if (tmp != null && !"".equals(tmp)) {
            zone = (ZoneType) SerializationHelper.deserialize(tmp);
        }
        return zone;
    }

    /**
     * Only the exact string "true" counts; a missing, empty or other value gives false.
     */
    public static boolean isKeepSession() {
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        String aux = store.get("keepSession");

        if (aux != null && !"".equals(aux)) {
            AppLogger.logDebug("", "tmp: " + aux);
            AppLogger.logDebug("", "value true");
            return aux.equals("true");
        } else {
            return false;
        }
    }

    /**
     * Re-reads every session entry through getSessionData just to test for a ticket.
     */
    public static boolean isParkingTicket() {
        SessionData sessionData = getSessionData();
        return sessionData != null && sessionData.getParkingTicket() != null;
    }

    /**
     * A session counts as valid only when both a mobile context and a user account are stored; a
     * ticket is not required.
     */
    public static boolean isValidSessionData() {
        SessionData sessionData = getSessionData();
        return sessionData != null && sessionData.getMobileContext() != null && sessionData.getUserAccount() != null;
    }

    /**
     * Stored through String.valueOf, so getMinAccuracy reads it back with Double.parseDouble.
     */
    private static void saveMinAccuracy(double minAccuracy) {
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        store.put("minAccuracy", String.valueOf(minAccuracy));
    }

    /**
     * A null argument removes the entry instead of storing anything, which is how the clear
     * methods work.
     */
    private static void saveMobileContext(MobileContext mobileContext) throws IOException {
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        if (mobileContext != null) {
        	store.put("MobileContext", SerializationHelper.serialize(mobileContext));
        } else {
        	store.remove("MobileContext");
        }
    }

    private static void saveParkingConfiguration(ParkingConfiguration parkingConfiguration) throws IOException {
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        if (parkingConfiguration != null) {
        	store.put("ParkingConfiguration", SerializationHelper.serialize(parkingConfiguration));
        } else {
        	store.remove("ParkingConfiguration");
        }
    }

    public static void saveParkingDeferredStop(ParkingDeferredStop parkingStopRequestDto) {
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);

        // If serialization fails, tmp stays null and that null is still passed to put.
        if (parkingStopRequestDto != null) {
            String tmp = null;
            try {
                tmp = SerializationHelper.serialize(parkingStopRequestDto);
            } catch (IOException e) {
            }
            store.put("ParkingStopRequestDto", tmp);
        } else {
            store.remove("ParkingStopRequestDto");
        }
    }

    /**
     * The serialized form replaces any previous ticket; null removes it, as clearTicketData does.
     */
    private static void saveParkingTicket(ParkingTicket parkingTicket) throws IOException {
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        if (parkingTicket != null) {
            store.put("ParkingTicket", SerializationHelper.serialize(parkingTicket));
        } else {
            store.remove("ParkingTicket");
        }
    }

    /**
     * Saves in a fixed order. If one serialization throws, the entries before it are already
     * written, the ones after are skipped, and false is returned. Null fields remove their
     * entries.
     */
    public static boolean saveSessionData(SessionData sessionData) {
        try {
            SessionManager.saveUserAccount(sessionData.getUserAccount());
            SessionManager.saveMobileContext(sessionData.getMobileContext());
            SessionManager.saveParkingTicket(sessionData.getParkingTicket());
            SessionManager.saveParkingConfiguration(sessionData.getParkingConfiguration());
            SessionManager.saveZone(sessionData.getZone());
            SessionManager.saveVehicle(sessionData.getVehicle());
            SessionManager.saveParkingDeferredStop(sessionData.getParkingDeferredStop());
        } catch (IOException e) {
            return false;
        }

        // Writes back the locale already in the store rather than the one held by sessionData, so
        // a locale change must go through setLocale.
        SessionManager.setLocale(getLocale());
        SessionManager.saveMinAccuracy(sessionData.getMinAccuracy());

        return true;
    }

    /**
     * Public, unlike the other object savers; clearSessionData calls it with null to remove the
     * account.
     */
    public static void saveUserAccount(UserAccount userAccount) throws IOException {
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        if (userAccount != null) {
        	store.put("UserAccount", SerializationHelper.serialize(userAccount));
        } else {
        	store.remove("UserAccount");
        }
    }

    private static void saveVehicle(Vehicle vehicle) throws IOException {
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        if (vehicle != null) {
        	store.put("Vehicle", SerializationHelper.serialize(vehicle));
        } else {
        	store.remove("Vehicle");
        }
    }

    /**
     * Stored as given; getVersionLastCheckedTime reads the same "LastUpdateChecked" entry.
     */
    public static void saveVersionLastCheckedTime(String lastChecked) throws IOException {
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        store.put("LastUpdateChecked", lastChecked);
    }

    private static void saveZone(ZoneType zone) throws IOException {
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        if (zone != null) {
            store.put("Zone", SerializationHelper.serialize(zone));
        } else {
            store.remove("Zone");
        }
    }

    /**
     * A serialization failure is swallowed and leaves any earlier list in place.
     */
    public static void setActivities(AccountActivitiesList activities) {
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);

        try {
            store.put("GetActivitiesDTO", SerializationHelper.serialize(activities));
        } catch (IOException e) {
        }
    }

    /**
     * Stored as a decimal string that getAlert parses back.
     */
    public static void setAlert(int alert) {
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        store.put("alert", String.valueOf(alert));
    }

    public static void setChronoBlinkTime(int chronoBlinkTime) {
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        // Read back by getChronoBlinkTime, which turns a stored -1 into 0.
        store.put("AppChronoBlinkTime", Integer.toString(chronoBlinkTime));
    }

    /**
     * Stores "true" or "false"; isKeepSession treats anything but "true" as false.
     */
    public static void setKeepSession(boolean keepSession) {
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        store.put("keepSession", keepSession ? "true" : "false");
    }

    public static void setLocalStopNRetries(int stopNRetries){
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        // A stored -1 reads back as the default of 10.
        store.put("LocalAppStopNRetries", Integer.toString(stopNRetries));
    }

    public static void setLocalStopRetryInterval(int retryInterval){
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        store.put("LocalAppStopRetryInterval", Integer.toString(retryInterval));
    }

    /**
     * An empty value reads back as the "ca" default.
     */
    public static void setLocale(String locale) {
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);
        store.put("locale", locale);
    }



    /**
     * As in setActivities, a failed serialization is swallowed and the earlier entry stays.
     */
    public static void setVehicleTypes(VehicleTypesList vehicleTypes){
        Context context = ParkingApplication.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context);

        try {
            store.put("GetVehicleTypesDTO", SerializationHelper.serialize(vehicleTypes));
        } catch (IOException e) {
        }

    }
}
