/*
 * Keeps the SDK's persistent flags, timestamps and JSON snapshots in one private SharedPreferences
 * file, reached through a lazily created singleton. The typed getters and setters all go through
 * the generic getString, getLong, getBoolean and put methods at the bottom, which read single keys
 * and apply single-key edits. Setting auto detection or search also sends a local broadcast whose
 * action string equals the key, so receivers can re-read the value. Values under the SERVER_KEY
 * names are written through plain setters, and the vacated, search and parked detection flags read
 * as on when nothing has been stored.
 */
package mobi.valterex.sdk.tracking;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Persistent SDK state backed by SharedPreferences.
 */
public class Settings2 implements SharedPreferences.OnSharedPreferenceChangeListener {

    // ── Keys ──────────────────────────────────────────────────────────────────

    public static final String KEY_AUTO_DETECTION               = "mobi.valterex.sdk.SETTINGS.AUTO_DETECTION";
    /**
     * Key strings are the lookup names in the stored file, so renaming one makes values already
     * saved under the old string unreachable; each must also stay distinct from every other key,
     * including the literal ones used further down.
     */
    public static final String KEY_SEARCH                       = "mobi.valterex.sdk.SETTINGS.SEARCH";
    public static final String KEY_PARKING                      = "mobi.valterex.sdk.SETTINGS.PARKING";
    public static final String KEY_IS_VALID_API_KEY             = "mobi.valterex.sdk.SETTINGS.IS_VALID_API_KEY";
    public static final String KEY_ADVERT_ID                    = "mobi.valterex.sdk.SETTINGS.ADVERT_ID";
    /**
     * These two keys carry no package prefix, yet they live in the same file as the prefixed ones.
     */
    public static final String KEY_LAST_CELL_ID                 = "PREF_LAST_CELL_ID";
    public static final String KEY_LAST_CELL_LOCATION           = "PREF_LAST_CELL_LOCATION";
    /**
     * Holds the trip recording limit in milliseconds, compared against elapsed time in
     * isTripRecordingTimedOut.
     */
    public static final String KEY_TRIP_RECORDING_MAXIMUM_MILLIS = "mobi.valterex.sdk.SETTINGSPREF_TRIP_RECORDING_MAX_MILLIS";
    public static final String KEY_BATTERY_REPORTING_INTERVAL   = "mobi.valterex.sdk.SETTINGS.PREF_BATTERY_REPORTING_INTERVAL";
    public static final String KEY_BATTERY_START_TIME_STAMP     = "mobi.valterex.sdk.SETTINGS.PREF_BATTERY_START_TIME_STAMP";
    public static final String KEY_BATTERY_START_LEVEL          = "mobi.valterex.sdk.SETTINGS.PREF_BATTERY_START_LEVEL";
    public static final String KEY_LAST_CHARGING_TIME_STAMP     = "mobi.valterex.sdk.SETTINGS.PREF_LAST_CHARGING_TIME_STAMP";
    /**
     * Read as a float by getPauseTripRecordingOnMinBattery, so any value stored under this key
     * must be written as a float.
     */
    public static final String KEY_PAUSE_TRIP_RECORDING_BELOW_BATTERY_LEVEL =
            "mobi.valterex.sdk.SETTINGSPREF_PAUSE_TRIP_RECORDING_ON_MIN_BATTERY";
    public static final String KEY_FAMILIAR_VISIT               = "mobi.valterex.sdk.SETTINGS.PREF_SETTINGS_FAMILIAR_VISIT";
    public static final String KEY_TRIP_RECORDING_STATUS        = "mobi.valterex.sdk.SETTINGSPREF_TRIP_RECORDING_STATUS";

    // Server-driven flags
    public static final String SERVER_KEY_DEVICE_USAGE                    = "mobi.valterex.sdk.SETTINGS.PREF_SERVER_DEVICE_USAGE";
    /**
     * The vacated, search and parked flags read as true when absent, while the other server flags
     * read as false, so a fresh install counts those three detections as enabled.
     */
    public static final String SERVER_KEY_VACATED_DETECTION               = "mobi.valterex.sdk.SETTINGS.PREF_SERVER_VACATED_DETECTION_STATUS";
    public static final String SERVER_KEY_SEARCH_DETECTION                = "mobi.valterex.sdk.SETTINGS.PREF_SERVER_SEARCH_DETECTION_STATUS";
    public static final String SERVER_KEY_PARKED_DETECTION                = "mobi.valterex.sdk.SETTINGS.PREF_SERVER_PARKED_DETECTION_STATUS";
    public static final String SERVER_KEY_TRIP_RECORDING                  = "mobi.valterex.sdk.SETTINGS.PREF_SERVER_TRIP_RECORDING_STATUS";
    public static final String SERVER_KEY_SONY_STAMINA                    = "mobi.valterex.sdk.SETTINGS.PREF_SERVER_SONY_STAMINA_STATUS";
    /**
     * Holds a long in seconds, per the parameter name of setActivityRecognitionDelay.
     */
    public static final String SERVER_KEY_ACTIVITY_RECOGNITION_DELAY      = "PREF_SERVER_ACTIVITY_RECOGNITION_DELAY";
    public static final String SERVER_KEY_CELL_CHANGE_HIGH_PRECISION      = "PREF_SERVER_CELL_CHANGE_AND_GEOFENCING_IN_HIGH_PRECISION_MODE_ENABLED";

    /**
     * JSON of the last fix AirplaneDetector compared against; like the cell keys, no package prefix.
     */
    public static final String KEY_LAST_LOCATION                = "PREF_LAST_LOCATION";
    /** Absolute wall-clock time of an alarm to re-arm on resume; 0 or absent means none. */
    public static final String KEY_PENDING_ALARM                = "mobi.valterex.sdk.SETTINGS.PREF_PENDING_ALARM";
    public static final String KEY_ALARM_ENABLED                = "mobi.valterex.sdk.SETTINGS.PREF_ALARM_ENABLED";

    /**
     * Callback mode used when the server has stored none: callbacks for every predicted mode.
     */
    public static final String DEFAULT_CALLBACK_MODE = VehicleType2.ALL.getLabel();

    // ── Defaults ──────────────────────────────────────────────────────────────

    private static final long DEFAULT_TRIP_RECORDING_MAXIMUM_MILLIS      = 3_600_000L;
    /**
     * Used when no server value is stored; read as seconds.
     */
    private static final long DEFAULT_ACTIVITY_RECOGNITION_DELAY_SECONDS = 3L;
    /**
     * 300,000 m, that is 300 km.
     */
    private static final long DEFAULT_AIRPLANE_TRAVEL_DISTANCE_METERS    = 300_000L;

    // ── Singleton ─────────────────────────────────────────────────────────────

    private static Settings2 instance;

    /**
     * Used to reach LocalBroadcastManager when the auto detection or search flag changes.
     */
    private final Context context;
    private SharedPreferences preferences;

    /**
     * Private so all callers share the one instance and its registered listener.
     */
    private Settings2(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("mobi.valterex.sdk.SETTINGS", Context.MODE_PRIVATE);
        // SharedPreferences holds change listeners only weakly; the static instance field keeps
        // this one reachable so change callbacks keep arriving.
        preferences.registerOnSharedPreferenceChangeListener(this);
        reload();
    }

    /**
     * Only the context passed on the first call is stored; later arguments are ignored once the
     * instance exists.
     */
    public static Settings2 getInstance(Context context) {
        if (instance == null) {
            instance = new Settings2(context);
        }
        return instance;
    }

    // ── SharedPreferences.OnSharedPreferenceChangeListener ────────────────────

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Runs for every key change in this file, including changes made by this class's own
        // setters.
        reload();
    }

    /**
     * Called on creation and whenever a preference changes; currently does nothing.
     */
    public void reload() {
    }

    // ── API key ───────────────────────────────────────────────────────────────

    public boolean isValidApiKey() {
        // False until setValidApiKey(true) has been stored.
        return getBoolean(KEY_IS_VALID_API_KEY, false);
    }

    public void setValidApiKey(boolean value) {
        putBoolean(KEY_IS_VALID_API_KEY, value);
    }

    // ── Detection flags ───────────────────────────────────────────────────────

    /** Whether auto detection is switched on. */
    public boolean isAutoDetection() {
        return getBoolean(KEY_AUTO_DETECTION, false);
    }

    /** Stores the auto detection flag and broadcasts the change. */
    public void setAutoDetection(boolean value) {
        // The write comes first: apply updates the in-memory map at once, so a receiver that calls
        // isAutoDetection on this broadcast sees the new value even before the disk write
        // finishes. The intent carries no extras.
        putBoolean(KEY_AUTO_DETECTION, value);
        Intent intent = new Intent("mobi.valterex.sdk.SETTINGS.AUTO_DETECTION");
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /** Whether search is switched on. */
    public boolean isSearch() {
        return getBoolean(KEY_SEARCH, false);
    }

    /** Stores the search flag and broadcasts the change. */
    public void setSearch(boolean value) {
        // Same order as setAutoDetection: store first, then broadcast with the key as the action.
        putBoolean(KEY_SEARCH, value);
        Intent intent = new Intent("mobi.valterex.sdk.SETTINGS.SEARCH");
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /** True when all detection modes are completely off. */
    public boolean isAllDetectionOff() {
        // Built only from the server flags, which default to true, so it returns false until all
        // three have been stored as false; the auto detection and search flags play no part.
        return !isVacatedDetectionEnabled()
                && !isSearchDetectionEnabled()
                && !isParkedDetectionEnabled();
    }

    // ── SDK settings ──────────────────────────────────────────────────────────

    public boolean isAdvertisingTrackingEnabled() {
        // Literal key without the package prefix, kept in the same file as the constants.
        return getBoolean("advertising_tracking_enabled", false);
    }

    public void setAdvertisingTrackingEnabled(boolean enabled) {
        putBoolean("advertising_tracking_enabled", enabled);
    }

    /** Whether trip recording is active. */
    public boolean isTripRecordingStatus() {
        // False when the key has never been written.
        return getBoolean(KEY_TRIP_RECORDING_STATUS, false);
    }

    /** Turns off auto detection and search. */
    public void resetDetection() {
        // Each setter writes and broadcasts on its own, so two separate broadcasts go out, auto
        // detection first.
        setAutoDetection(false);
        setSearch(false);
    }

    // ── Cell snapshot ─────────────────────────────────────────────────────────

    public String getLastCellId() {
        // Returns null, not an empty string, when no cell ID has been stored.
        return getString(KEY_LAST_CELL_ID, null);
    }

    public void setLastCellId(String cellId) {
        putString(KEY_LAST_CELL_ID, cellId);
    }

    public String getLastCellLocation() {
        return getString(KEY_LAST_CELL_LOCATION, null);
    }

    public void setLastCellLocation(String cellLocation) {
        putString(KEY_LAST_CELL_LOCATION, cellLocation);
    }

    // ── Advertising ───────────────────────────────────────────────────────────

    public String getAdvertId() {
        // Defaults to an empty string, so a stored empty ID and a missing one look the same.
        return getString(KEY_ADVERT_ID, "");
    }

    public void setAdvertId(String advertId) {
        putString(KEY_ADVERT_ID, advertId);
    }

    // ── Trip recording ────────────────────────────────────────────────────────

    public long getTripRecordingMaxMillis() {
        // Falls back to one hour when no limit has been stored.
        return getLong(KEY_TRIP_RECORDING_MAXIMUM_MILLIS, DEFAULT_TRIP_RECORDING_MAXIMUM_MILLIS);
    }

    public void setTripRecordingMaxMillis(long millis) {
        putLong(KEY_TRIP_RECORDING_MAXIMUM_MILLIS, millis);
    }

    public boolean isTripRecordingTimedOut() {
        // ParkingTracker supplies the start time, compared here in epoch milliseconds against the
        // current clock.
        long startMs = ParkingTracker.getInstance().getStartTime();
        // Timed out once start plus limit lies in the past: start 10,000, limit 3,600,000 and now
        // 3,610,001 give -1, so true; at exactly 3,610,000 the result is 0 and still false.
        return (startMs + getTripRecordingMaxMillis() - System.currentTimeMillis()) < 0;
    }

    // ── Parking ───────────────────────────────────────────────────────────────

    public String getParking() {
        // The parking state is kept as a JSON string; an empty string means nothing is stored.
        return getString(KEY_PARKING, "");
    }

    public void setParking(String json) {
        putString(KEY_PARKING, json);
    }

    // ── Familiar visit ────────────────────────────────────────────────────────

    public String getFamiliarVisit() {
        return getString(KEY_FAMILIAR_VISIT, "");
    }

    public void setFamiliarVisit(String json) {
        putString(KEY_FAMILIAR_VISIT, json);
    }

    // ── Battery monitoring ────────────────────────────────────────────────────

    public long getBatteryReportingInterval() {
        // -1 marks that no interval has been stored; the battery timestamps below use the same
        // sentinel.
        return getLong(KEY_BATTERY_REPORTING_INTERVAL, -1L);
    }

    public void setBatteryReportingInterval(long millis) {
        putLong(KEY_BATTERY_REPORTING_INTERVAL, millis);
    }

    public long getBatteryStartTimeStamp() {
        return getLong(KEY_BATTERY_START_TIME_STAMP, -1L);
    }

    public void setBatteryStartTimeStamp(long timestamp) {
        putLong(KEY_BATTERY_START_TIME_STAMP, timestamp);
    }

    public float getBatteryStartLevel() {
        // Stored as a float, so it is read with getFloat directly; -1 means no start level has
        // been recorded.
        return preferences.getFloat(KEY_BATTERY_START_LEVEL, -1f);
    }

    public void setBatteryStartLevel(float level) {
        preferences.edit().putFloat(KEY_BATTERY_START_LEVEL, level).apply();
    }

    public long getLastChargingTimeStamp() {
        return getLong(KEY_LAST_CHARGING_TIME_STAMP, -1L);
    }

    public void setLastChargingTimeStamp(long timestamp) {
        putLong(KEY_LAST_CHARGING_TIME_STAMP, timestamp);
    }

    /** Battery level below which trip recording is paused. */
    public float getPauseTripRecordingOnMinBattery() {
        // Defaults to 0 when nothing is stored.
        return preferences.getFloat(KEY_PAUSE_TRIP_RECORDING_BELOW_BATTERY_LEVEL, 0f);
    }

    // ── Server-driven flags ───────────────────────────────────────────────────

    public void setDeviceUsage(boolean value) {
        putBoolean(SERVER_KEY_DEVICE_USAGE, value);
    }

    public boolean isDeviceUsage() {
        return getBoolean(SERVER_KEY_DEVICE_USAGE, false);
    }

    public void setSonyStaminaStatus(boolean value) {
        putBoolean(SERVER_KEY_SONY_STAMINA, value);
    }

    public boolean isSonyStaminaEnabled() {
        return getBoolean(SERVER_KEY_SONY_STAMINA, false);
    }

    public void setVacatedDetectionStatus(boolean value) {
        putBoolean(SERVER_KEY_VACATED_DETECTION, value);
    }

    public boolean isVacatedDetectionEnabled() {
        // Defaults to true; see isAllDetectionOff.
        return getBoolean(SERVER_KEY_VACATED_DETECTION, true);
    }

    public void setSearchDetectionStatus(boolean value) {
        putBoolean(SERVER_KEY_SEARCH_DETECTION, value);
    }

    public boolean isSearchDetectionEnabled() {
        return getBoolean(SERVER_KEY_SEARCH_DETECTION, true);
    }

    public void setParkedDetectionStatus(boolean value) {
        putBoolean(SERVER_KEY_PARKED_DETECTION, value);
    }

    public boolean isParkedDetectionEnabled() {
        return getBoolean(SERVER_KEY_PARKED_DETECTION, true);
    }

    public void setServerTripRecordingStatus(boolean value) {
        putBoolean(SERVER_KEY_TRIP_RECORDING, value);
    }

    public boolean isServerTripRecording() {
        return getBoolean(SERVER_KEY_TRIP_RECORDING, false);
    }

    /** Server-provided activity recognition delay. */
    public long getActivityRecognitionDelay() {
        // Falls back to 3 when no server value is stored.
        return getLong(SERVER_KEY_ACTIVITY_RECOGNITION_DELAY, DEFAULT_ACTIVITY_RECOGNITION_DELAY_SECONDS);
    }

    public void setActivityRecognitionDelay(long seconds) {
        putLong(SERVER_KEY_ACTIVITY_RECOGNITION_DELAY, seconds);
    }

    public void setCellChangeAndGeofencingInHighPrecisionMode(boolean value) {
        putBoolean(SERVER_KEY_CELL_CHANGE_HIGH_PRECISION, value);
    }

    // ── Airplane detection ────────────────────────────────────────────────────

    public boolean isAirplaneTravelDetectionEnabled() {
        // Defaults to true, using a literal key outside the constant list.
        return getBoolean("traveled_by_airplane_detection_enabled", true);
    }

    public long getAirplaneTravelDistanceThreshold() {
        // Defaults to 300 km expressed in meters.
        return getLong("airplane_travel_distance_threshold", DEFAULT_AIRPLANE_TRAVEL_DISTANCE_METERS);
    }

    // ── Callback without location ─────────────────────────────────────────────

    public void setCallbackWithoutLocation(boolean value) {
        putBoolean("callback_without_location", value);
    }

    public boolean isCallbackWithoutLocation() {
        return getBoolean("callback_without_location", false);
    }

    // ── Arrival and zone detection ────────────────────────────────────────────

    public boolean isStationaryAfterArrivalDetectionEnabled() {
        // This and the zone visiting flag below default to true when absent.
        return getBoolean("being_stationary_after_arrival_detection_enabled", true);
    }

    public boolean isUserVisitingZonesDetectionEnabled() {
        return getBoolean("user_visiting_zones_detection_enabled", true);
    }

    // ── Trip validation and alarms ────────────────────────────────────────────

    /** When true, TripValidator skips its distance and device usage checks. */
    public boolean isTripValidationEnabled() {
        return getBoolean("trip_validation_enabled", false);
    }

    /** Whether pending arrival alarms are cancelled when a new trip starts. */
    public boolean isAlarmEnabled() {
        return getBoolean(KEY_ALARM_ENABLED, false);
    }

    public long getPendingAlarm() {
        return getLong(KEY_PENDING_ALARM, 0L);
    }

    // ── Last location ─────────────────────────────────────────────────────────

    public String getLastLocationJson() {
        // Null when no fix has been stored yet.
        return getString(KEY_LAST_LOCATION, null);
    }

    public void setLastLocationJson(String json) {
        putString(KEY_LAST_LOCATION, json);
    }

    // ── Generic typed accessors ───────────────────────────────────────────────

    public String getString(String key, String defaultValue) {
        // Each key must be read with the type it was written with; SharedPreferences throws
        // ClassCastException when, for example, a long value is read through getBoolean.
        return preferences.getString(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putString(String key, String value) {
        // Each put opens its own editor and applies one key; apply returns at once and reports no
        // write failure, and several puts in a row are written separately.
        preferences.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    // ── Device identity ───────────────────────────────────────────────────────

    /** Label of the car vehicle type. */
    public static final String deviceType = VehicleType2.CAR.getLabel();

}
