/*
 * Process-wide singleton holding the state of the current trip: its start and end times and
 * locations, movement and alarm timestamps, the confirmed activity, zones, and check counters.
 * confirmActivity keeps a short window of recent activity readings and reports an activity only
 * when the whole window agrees. createSnapshot and buildSnapshot package this state into
 * TripSegment objects. Some values live in the "mobi.valterex.sdk.STORE" SharedPreferences
 * instead, and resetTracker replaces the singleton and clears that file. The static fields
 * lastSnapshot, lastDetectedActivity and staminaMode are not instance state, so they outlive a
 * reset.
 */
package mobi.valterex.sdk.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.location.DetectedActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ParkingTracker {
	/**
	 * Replaced outright by resetTracker, so references obtained earlier keep pointing at the old
	 * object.
	 */
	private static ParkingTracker instance;

	private VehicleType2 detectedType = VehicleType2.UNDETERMINED;
	private String sessionId;
	/**
	 * Sliding window of the latest non-TILTING readings, capped at the configured number of
	 * consecutive readings.
	 */
	private ArrayList<DetectedActivity> recentActivities = new ArrayList<DetectedActivity>();
	private HashMap<String, String> customParams;

	private boolean active = false;
	private boolean vacated = false;
	private boolean parkingConfirmed = false;
	private boolean stopped = false;
	private boolean alarmSet = false;

	private long startTime = System.currentTimeMillis();
	private String lastActivity = null;
	private Location startLocation = new Location("startLocation");
	private Location endLocation = new Location("endLocation");
	private long lastMovementTime = 0;
	private long lastActivityTime = 0;
	private long endTime = 0;
	private long alarmTime = 0;
	private ArrayList<LocationCluster> zones = new ArrayList<LocationCluster>();
	private int successfulChecks = 0;
	private int totalChecks = 0;
	private ParkingResult departureZone;
	private ParkingResult arrivalZone;
	/**
	 * Static, so the last snapshot survives resetTracker and is what buildSnapshot copies.
	 */
	private static TripSegment lastSnapshot;
	private Gson jsonParser = new Gson();
	private LocationCluster firstZone;
	private LocationCluster secondZone;

	public static void setSnapshot(TripSegment snapshot) {
		lastSnapshot = snapshot;
	}

	/**
	 * -1 means the latest confirmActivity call found no agreement, or no call has been made yet.
	 */
	private static int lastDetectedActivity = -1;
	/**
	 * Set by ScreenStateReceiver while the screen of a Sony device with stamina enabled is off;
	 * static like lastDetectedActivity, so it outlives resetTracker().
	 */
	private static boolean staminaMode = false;


	/**
	 * Every new instance, including the one built by resetTracker, also resets the detection state
	 * machine and the activity controller.
	 */
	private ParkingTracker() {
		DetectionStateMachine.getInstance().reset();
		ActivityController.getInstance().reset();
	}

	private int getConsecutiveReadingsRequired(Context context) {
		Settings2 settings = Settings2.getInstance(context);
		// Defaults to 3 readings when the setting is absent.
		return settings.getInt("number_of_consecutive_activity_readings_for_detection", 3);
	}

	public static synchronized ParkingTracker getInstance() {
		if (instance == null) {
			instance = new ParkingTracker();
		}

		return instance;
	}

	public void setArrivalZone(ParkingResult arrivalZone) {
		this.arrivalZone = arrivalZone;
	}

	public void markVacated() {
		this.recentActivities.clear();
		this.vacated = true;
		this.setStartTime(System.currentTimeMillis());

	}

	public void restartDetection() {
		this.recentActivities.clear();
		this.setVacated(true);
		this.setStartTime(System.currentTimeMillis());

	}

	public long getEndTime() {
		return endTime;
	}

	public boolean isRecentlyActive() {
		// Active means a movement was recorded less than 60 s ago; updateMovement sets the
		// timestamp to 0 when inactive, which makes this false.
		return System.currentTimeMillis() - lastActivityTime < 60000L;
	}

	public VehicleType2 getDetectedType() {
		return detectedType;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getDuration() {
		return this.endTime - this.startTime;
	}

	public String getLastActivity() {
		return lastActivity;
	}

	public Location getStartLocation() {
		return startLocation;
	}

	public Location getEndLocation() {
		return endLocation;
	}

	public void clearRecentActivities() {
		recentActivities.clear();
	}

	public boolean hasRecentMovement() {
		// Recent means within the last 5 minutes (300000 ms) of the last recorded movement time.
		return System.currentTimeMillis() - this.lastMovementTime < 300000L;
	}

	public ArrayList<LocationCluster> getZones() {
		return zones;
	}

	public int getSuccessRate() {
		if (this.totalChecks == 0) {
			return 0;
		}

		try {
			// Integer percentage rounded down; for example 7 successful of 9 total gives 700 / 9 =
			// 77.
			return this.successfulChecks * 100 / this.totalChecks;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}


	public void incrementSuccessCount() {
		this.successfulChecks++;
	}

	public void incrementTotalCount() {
		this.totalChecks++;
	}

	public boolean isAlarmOverdue() {
		// An alarmTime of 0 means no alarm; otherwise the alarm is overdue once more than 5
		// minutes have passed since it was due.
		return this.alarmTime != 0 && (System.currentTimeMillis() - this.alarmTime - 300000L) > 0;
	}

	public boolean isAlarmSet() {
		return this.alarmSet;
	}

	public boolean isParkingConfirmed() {
		return parkingConfirmed;
	}

	public boolean isStopped() {
		return stopped;
	}


	public static long getAppActiveTimeStamp(Context context) {
		// Returns -1 when no timestamp has been stored, including after resetTracker clears the
		// store.
		return getStorePrefs(context).getLong("mobi.valterex.sdk.STORE.APP_ACTIVE_TIME_STAMP", -1);
	}

	public static String getLastSeenActivity(Context context) {
		// Falls back to the name of STILL when nothing is stored.
		return getStorePrefs(context).getString("mobi.valterex.sdk.STORE.LAST_SEEN_ACTIVITY", TrackingUtils.getName(DetectedActivity.STILL));
	}

	private static SharedPreferences getStorePrefs(Context context) {
		return context.getSharedPreferences("mobi.valterex.sdk.STORE", Context.MODE_PRIVATE);
	}

	private static SharedPreferences getWebhookPrefs(Context context) {
		return context.getSharedPreferences("mobi.valterex.sdk.WEBHOOK_STORE", Context.MODE_PRIVATE);
	}

	public void setDepartureZone(ParkingResult departureZone) {
		this.departureZone = departureZone;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int confirmActivity(Context context, DetectedActivity recognizedActivity) {
		int consecutiveReadingsRequired = getConsecutiveReadingsRequired(context);

		int id = recognizedActivity.getType();

		//tilting ignored
		if (id == DetectedActivity.TILTING) {
			return -1;
		}

		recentActivities.add(recognizedActivity);

		// Until the window holds the required number of readings, nothing is confirmed.
		if (recentActivities.size() < consecutiveReadingsRequired) {
			return -1;
		}

		// Each call adds one reading, so removing only the oldest keeps the window at exactly the
		// required size.
		if (recentActivities.size() > consecutiveReadingsRequired) {
			recentActivities.remove(0);
		}

		boolean equalToRecent = true;
		// The newest reading sits at the end and is compared with every earlier one; with 3
		// required, readings STILL, IN_VEHICLE, IN_VEHICLE return -1, while three IN_VEHICLE
		// readings return IN_VEHICLE.
		for (int i = 0; i < recentActivities.size() - 1; i++) {
			if (recognizedActivity.getType() != recentActivities.get(i).getType()) {
				equalToRecent = false;
				break;
			}
		}

		int result = equalToRecent ? id : -1;

		// A -1 result is stored too, so getLastDetectedActivity reflects the latest window, not
		// the last successful confirmation.
		lastDetectedActivity = result;
		return result;
	}

	public void setEndLocation(Location endLocation) {
		// Setting an end location marks the trip as stopped, which is what lets createSnapshot
		// include that end location.
		this.setStopped(true);
		this.endLocation = endLocation;
	}


	public boolean isVacated() {
		return vacated;
	}

	public void setLastMovementTime(long lastMovementTime) {
		this.lastMovementTime = lastMovementTime;
	}


	public void setAlarmTime(long alarmTime) {

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		// Logs only the local time of day the alarm was set for, in the device's time zone.
		DebugLog.logMessage("Alarm set for " + sdf.format(new Date(alarmTime)));
		this.alarmTime = alarmTime;
	}


	public void setAlarmSet(boolean alarmSet) {
		this.alarmSet = alarmSet;
	}

	public void setParkingConfirmed(boolean parkingConfirmed) {
		this.parkingConfirmed = parkingConfirmed;
	}

	public static void setActiveInterval(Context context, long interval) {
		getStorePrefs(context).edit().putLong("mobi.valterex.sdk.STORE.APP_ACTIVE_INTERVAL", interval).apply();
	}

	public void updateSessionId(Context context) {
		// The session id is derived from the current start time, so it has to be refreshed after
		// the start time changes.
		this.sessionId = TrackingUtils.createSessionId(context, this.getStartTime());
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public HashMap<String, String> getCustomParams(Context context) {
		if (this.customParams == null) {
			// Loaded from the webhook preferences only on first use and then cached; a missing or
			// empty entry gives an empty map.
			String json = getWebhookPrefs(context).getString("mobi.valterex.sdk.STORE.PREF_CUSTOM_PARAMS_MAP", "");
			if (TextUtils.isEmpty(json)) {
				this.customParams = new HashMap<String, String>();
			} else {
				this.customParams = this.jsonParser.fromJson(json, new TypeToken<HashMap<String, String>>() {}.getType());
			}
		}

		return this.customParams;
	}

	public TripSegment createSnapshot(Context context) {
		// In callback-without-location mode both locations are left out of the snapshot.
		boolean isPrivate = Settings2.getInstance(context).isCallbackWithoutLocation();

		return new TripSegment(
				sessionId,
				new Date(startTime),
				isPrivate ? null : startLocation,
				new Date(endTime),
				(isPrivate || !stopped) ? null : endLocation,
				this.getDetectedType().toActivityCategory(),
				this.departureZone,
				this.arrivalZone,
				false);
	}

	public int computeAverageConfidence(Context context) {

		int total = 0;

		for (DetectedActivity a : recentActivities) {
			total += a.getConfidence();
		}

		// Divides by the required reading count, not by the window size; for example readings of
		// 80 and 90 with 3 required give 170 / 3 = 56.
		return total / getConsecutiveReadingsRequired(context);
	}

	public boolean isStaminaMode() {
		return staminaMode;
	}

	public static void setStaminaMode(boolean active) {
		staminaMode = active;
	}

	public int getLastDetectedActivity() {
		return lastDetectedActivity;
	}

	public void updateMovement(boolean active, long movementTime) {

		// Only the switch from inactive to active sets the end time, 40 s before now; repeated
		// active calls leave it unchanged.
		if (!this.active && active) {
			//movement
			this.setEndTime(System.currentTimeMillis() - 40000L); //subtract safe
		}
		this.active = active;

		if (this.active) {
			// Movement time is kept only while active; becoming inactive zeroes it, so
			// isRecentlyActive becomes false.
			lastActivityTime = movementTime;
		} else {
			lastActivityTime = 0;
		}
	}

	public void setVacated(boolean vacated) {
		this.vacated = vacated;
	}

	public void setDetectedType(VehicleType2 detectedType) {
		this.detectedType = detectedType;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setLastActivity(String lastActivity) {
		this.lastActivity = lastActivity;
	}

	public void setStartLocation(Location location) {
		this.startLocation = location;
	}

	/**
	 * Locks the current instance and then the class while swapping the singleton, so getInstance
	 * cannot observe a half-swapped state.
	 */
	public synchronized void resetTracker(Context context, String caller) {

		DebugLog.logMessage("TRACKER RESET:" + caller);
		synchronized (ParkingTracker.class) {
			ParkingTracker.instance = null;
			ParkingTracker.instance = new ParkingTracker();
		}

		SharedPreferences sharedPreferences = context.getSharedPreferences("mobi.valterex.sdk.STORE", Context.MODE_PRIVATE);
		// Clears the app-active timestamp, interval and last-seen activity; the separate webhook
		// preferences holding custom params are not touched.
		sharedPreferences.edit().clear().apply();

		System.gc();
	}

	@Override
	public String toString() {
		return "";
	}

	public void setZones(ArrayList<LocationCluster> zones) {
		// A new list is built, so the caller's list is not changed; secondZone and then firstZone
		// are appended when set.
		this.zones = new ArrayList<LocationCluster>();
		this.zones.addAll(zones);

		if (this.secondZone != null) {
			this.zones.add(this.secondZone);
		}
		if (this.firstZone != null) {
			this.zones.add(this.firstZone);
		}

		DebugLog.logMessage("Zones Updated " + this.zones.size());
	}

	public static void setAppActiveTimeStamp(Context context, long startTime) {
		getStorePrefs(context).edit().putLong("mobi.valterex.sdk.STORE.APP_ACTIVE_TIME_STAMP", startTime).apply();
	}

	public static void setLastSeenActivity(Context context, int activity) {
		getStorePrefs(context).edit().putString("mobi.valterex.sdk.STORE.LAST_SEEN_ACTIVITY", TrackingUtils.getName(activity)).apply();
	}

	public TripSegment buildSnapshot(Boolean isCancelled) {
		// Returns null until setSnapshot has been called; otherwise it returns a copy of the
		// stored snapshot with only the cancelled flag replaced.
		if (lastSnapshot == null) {
			return null;
		}

		return new TripSegment(
				lastSnapshot.sessionId,
				lastSnapshot.departureTime,
				lastSnapshot.startLocation,
				lastSnapshot.arrivalTime,
				lastSnapshot.endLocation,
				lastSnapshot.category,
				lastSnapshot.departureZone,
				lastSnapshot.arrivalZone,
				isCancelled
		);
	}

	public String getSessionId() {
		return this.sessionId;
	}
}
