/*
 * Sets up process-wide state at startup and links a parking chronometer, location lookups, wake-up
 * alarms and broadcasts. onCreate reads the version name, manifest metadata and saved preferences,
 * picks a location manager based on Play services availability, applies the saved locale and
 * registers for activity lifecycle callbacks. Starting a parking chrono schedules alarms from the
 * ticket's server dates. Those alarms target AlarmReceiver with the same action strings that the
 * chrono callbacks broadcast and that sendNotification turns into notifications. Location results
 * go into a static field and also into a one-shot flag slot that getFlag reads and clears. Most
 * other state is static, behind plain getters and setters.
 */
package net.norlanex.android.application;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseArray;

import cat.bcn.areadum.R;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.fabric.sdk.android.Fabric;

import app.chrono.ChronoListener;
import app.chrono.ChronoManager;
import app.chrono.ChronoState;
import app.common.AppEnvironment;
import app.common.AppLogger;
import app.common.BuildEnvironment;
import app.common.ChronoStopFlag;
import app.common.DialogHelper;
import app.prefs.SharedPrefsStore;
import app.time.DateUtils2;
import app.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.StringTokenizer;

import net.norlanex.bsm.activity.MainScreenActivity;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.apparkbcncore.application.CoreBaseApplication;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.apparkbcncore.helper.NotificationHelper;
import net.norlanex.bsm.apparkbcncore.model.to.NotificationTO;
import net.norlanex.bsm.apparkbcncore.service.location.GeolocationManager;
import net.norlanex.bsm.apparkbcncore.service.location.GoogleGeolocationManager;
import net.norlanex.bsm.apparkbcncore.service.location.IGeolocationManager;
import net.norlanex.bsm.apparkbcncore.service.location.ILocationObserver;
import net.norlanex.bsm.bo.AppLockingMessages;
import net.norlanex.bsm.bo.MobileContext;
import net.norlanex.bsm.bo.ParkingConfiguration;
import net.norlanex.bsm.bo.ParkingTicket;
import net.norlanex.bsm.bo.PrivacyPolicy;
import net.norlanex.bsm.bo.ServiceCondition;
import net.norlanex.bsm.bo.SessionData;
import net.norlanex.bsm.bo.UrlInfo;
import net.norlanex.bsm.bo.UserAccount;
import net.norlanex.bsm.bo.Vehicle;
import net.norlanex.bsm.bo.ZoneType;
import net.norlanex.bsm.service.LocalStopService;
import net.norlanex.bsm.service.PredictIOService;

/**
 * Receives location results as ILocationObserver and chrono events as ChronoListener, and counts
 * started activities through ActivityLifecycleCallbacks.
 */
@SuppressWarnings("deprecation")
public class ParkingApplication extends CoreBaseApplication implements ILocationObserver, ChronoListener,
		Application.ActivityLifecycleCallbacks {

	private static final String TAG = LogHelper.makeLogTag(ParkingApplication.class);

	/**
	 * Written into a fix that was not accepted, so the Location object keeps its other data but
	 * carries these coordinates instead of a real position.
	 */
	private static final int INVALID_LAT = -1;
	private static final int INVALID_LNG = -1;

	/**
	 * Manifest metadata keys read in onCreate. Only the presence of the debug, logging and
	 * hard-coded location entries matters. The environment entry is compared with the three
	 * constants below, and the timeout is read as an int.
	 */
	public static final String HARCODED_LOCATION_ENTRY = "debugLocation";
	private static final String LOCATION_TIMEOUT = "locationTimeout";
	private static final String ACTUAL_ENVIROMENT = "actualEnvironment";
	private static final String DEV = "DEV";
	private static final String PROD = "PROD";
	private static final String PREPRO = "PREPRO";
	private static final String OPERATIVA = "Operativa";
	// Enables Goyo debug utils
	private static final String GOYODEBUG = "GOYODEBUG";
	private static final String LOGGINGENABLED = "loggingEnabled";

	/**
	 * Action and extra key used by broadcastStatusChange, with the two status values it can carry.
	 */
	public static String APPLICATION_STATUS_CHANGED = "net.norlanex.application.statuschanged";
	public static String APPLICATION_STATUS = "net.norlanex.application.status";
	public static String APPLICATION_STATUS_ACTIVE = "ACTIVE";
	public static String APPLICATION_STATUS_NOT_ACTIVE = "NOT_ACTIVE";

	/**
	 * Set and read only through the static accessors below, so they stay at Java defaults (false
	 * and null) until a caller sets them.
	 */
	private static boolean enableStartInProgressMessage;
	private static String parkingInProgressMessageEs;
	private static String parkingInProgressMessageCa;

	private static boolean sIsGoyoDebug = false;
	private static boolean sIsLoggingEnabled = false;
	/**
	 * Stays true until the first call to isFirstTimeUserAccountAlert, which turns it off for the
	 * rest of the process.
	 */
	private static boolean sIsFirstTimeUserAccountAlert = true;
	private static boolean sIsOperativeAccount = false;
	private static boolean sIsHardcodedLocation = false;
	/**
	 * Stays 0 unless the manifest metadata supplies an int under LOCATION_TIMEOUT.
	 */
	private static int sDefaultLocationTimeout = 0;
	private static Location sLocationData = null;
	private static String sVersionName = null;
	/**
	 * Stays "0" unless onCreate derives a numeric two-part version from sVersionName.
	 */
	private static String sVersionNumStr = "0";
	/**
	 * One slot per AppFlags value, at the index equal to the value's ordinal; each slot holds the
	 * last Intent stored for that flag, or null.
	 */
	private static SparseArray<Intent> mFlagArray;
	/**
	 * Reset to off by every getStopChronoFlag call, so each stop request is seen once.
	 */
	private static ChronoStopFlag sStopChronoFlag = ChronoStopFlag.eSoppetFlagOff;

	/**
	 * Defaults to eDev and changes only if the environment metadata entry matches one of the three
	 * known names.
	 */
	private static BuildEnvironment mEnviromet = BuildEnvironment.eDev;

	public static AppEnvironment APP_ENVIROMENT = AppEnvironment.eAppEnvPrepro;

	public static String EUROS_PER_HOUR_UTF8 = "%E2%82%AC%2Fh";

	public static String EUROS_UTF8 = "%E2%82%AC";

	/**
	 * Passed to StringTokenizer as its delimiter set, so each character of this string splits the
	 * version name.
	 */
	public static String VERSION_SEPARATOR = ".";

	/**
	 * The four PendingIntent fields keep the intents from the most recent scheduling, so
	 * cancelAlarms and cancelParkingAlarm can cancel them later; each is null until its alarm is
	 * first set.
	 */
	private static PendingIntent pauseStartPendingIntent = null;

	private static PendingIntent pauseEndPendingIntent = null;

	private static PendingIntent parkingFinishedPendingIntent = null;

	private static PendingIntent parkingAlarmPendingIntent = null;

	/**
	 * Starts as an empty instance, so the getter returns an object before any setter runs; the
	 * same holds for the three fields below.
	 */
	private static UrlInfo sUrlInfo = new UrlInfo();

	private static ArrayList<PrivacyPolicy> sPrivacyPolicies = new ArrayList<PrivacyPolicy>();

	private static ServiceCondition sServiceCondition = new ServiceCondition();

	private static AppLockingMessages appLockingMessages = new AppLockingMessages();

	/**
	 * Application context stored in onCreate; getAppContext and every static helper built on it
	 * see null before that.
	 */
	private static Context context;
	IGeolocationManager mLocationManager = null;

	/**
	 * Built during construction, before onCreate, with this application as the listener for chrono
	 * events.
	 */
	ChronoManager mChronoManager = new ChronoManager(this);

	/**
	 * Minutes before the end at which the alert alarm fires; -1 until onCreate loads the saved
	 * value, and only values above 0 schedule an alarm.
	 */
	private int mAlertValue = -1;

	/**
	 * Number of activities started but not yet stopped.
	 */
	private int activityReferences = 0;

	/**
	 * Recorded when an activity stops, so the next start can tell a recreation, such as a
	 * rotation, apart from a return to the foreground.
	 */
	private boolean isActivityChangingConfigurations = false;

	@Override
	public void onCreate() {
		super.onCreate();

		// Crash reporting is started before any other step in onCreate.
		Fabric.with(this, new Crashlytics());

		// If the package lookup fails, appInfo stays null, which skips the metadata block, and
		// sVersionName stays null, which leaves sVersionNumStr at "0".
		ApplicationInfo appInfo = null;
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// The version name obtained in this way is the same as we find
			// in the AndroidManifest.xml file
			sVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			LogHelper.e(TAG, "Couldn't obtain the version name", e);
		}
		// For "3.12.5 beta" the text is cut at the space to "3.12.5", the tokens "3" and "12" are
		// joined into "3.12", and parseDouble accepts it. A single token such as "7" gives "7".
		// Tokens after the second are dropped.
		if (sVersionName != null && sVersionName.length() > 0) {
			// Keep only the first two dot-separated parts of the version name
			int i = sVersionName.indexOf(" ");
			String version;
			if (i >= 0) {
				version = sVersionName.substring(0, i);
			} else
				version = this.sVersionName;

			String tokens = version;
			StringTokenizer st = new StringTokenizer(tokens, VERSION_SEPARATOR);
			String versionNumber = null;
			int ncont = 0;

			// On the first pass the first token is stored and ncont becomes 1; on the second pass
			// the second token is appended and the loop breaks.
			while (st.hasMoreElements()) {
				if (ncont == 0) {
					versionNumber = (String) st.nextElement();
				} else if (ncont == 1) {
					versionNumber += "." + (String) st.nextElement();
					break;
				}
				ncont++;
			}

			if (versionNumber != null && versionNumber.length() > 0) {
				try {
					// The parsed value is thrown away; parsing only validates the string, and a
					// failure such as "3.x" leaves sVersionNumStr at "0".
					Double.parseDouble(versionNumber);
					sVersionNumStr = versionNumber;
					LogHelper.d(TAG, "Valid version: " + sVersionNumStr);
				} catch (NumberFormatException e) {
					LogHelper.e(TAG, "********** Invalid version ************************************", e);
				}
			}
		}

		// Every process start begins with all flag slots empty.
		mFlagArray = initializeFlagsArray();

		context = getApplicationContext();

		// The Play services location manager is used when Play services report SUCCESS; any other
		// result falls back to the platform location APIs. Both managers receive this application.
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
			LogHelper.d(TAG, "Using Google APIs location services");
			mLocationManager = new GoogleGeolocationManager(this);
		} else {
			LogHelper.d(TAG, "Using old Android location APIs");
			mLocationManager = new GeolocationManager(this);
		}

		if (appInfo != null) {

			Bundle bundle = appInfo.metaData;
			String check = null;

			// Only presence is checked, so any string value turns the feature on. Bundle.getString
			// returns null for a value of another type, so a boolean or integer entry leaves the
			// feature off.
			check = bundle.getString(GOYODEBUG);
			if (check != null) {
				sIsGoyoDebug = true;
			}

			check = bundle.getString(LOGGINGENABLED);
			if (check != null) {
				sIsLoggingEnabled = true;
				DialogHelper.showErrorToast(null, "LOGS ARE ON!!!!");
			}

			check = bundle.getString(ACTUAL_ENVIROMENT);
			// An unrecognised value leaves mEnviromet at its default eDev.
			if (check != null) {
				if (bundle.getString(ACTUAL_ENVIROMENT).equals(PREPRO)) {
					mEnviromet = BuildEnvironment.ePrepro;
				} else if (bundle.getString(ACTUAL_ENVIROMENT).equals(DEV)) {
					mEnviromet = BuildEnvironment.eDev;
				} else if (bundle.getString(ACTUAL_ENVIROMENT).equals(PROD)) {
					mEnviromet = BuildEnvironment.eProd;
				}
			}

			check = bundle.getString(HARCODED_LOCATION_ENTRY);
			// Hard-coded locations need both the metadata entry and the allow_hardcoded_locations
			// resource set to true.
			if (check != null && getResources().getBoolean(R.bool.allow_hardcoded_locations)) {
				setIsHardcodedLocation(true);
			}

			// Bundle.getInt returns 0 when the key is absent or holds another type.
			sDefaultLocationTimeout = bundle.getInt(LOCATION_TIMEOUT);
		}

		LogHelper.d(TAG, "BaseApplication onCreate version: " + sVersionName);

		// This must run after context is assigned, because the store is built from
		// getAppContext(). A missing or empty keepSession preference, as on a first run, is set to
		// keep the session.
		String keepSession = new SharedPrefsStore(getAppContext()).get("keepSession");
		if (keepSession == null || keepSession.length() == 0) {
			SessionManager.setKeepSession(true);
		}

		// The alert minutes are loaded before any chrono starts, the saved locale is applied, and
		// lifecycle callbacks are registered last.
		mAlertValue = SessionManager.getAlert();
		updateConfiguration();
		registerActivityLifecycleCallbacks(this);
	}

	/**
	 * Puts keys 0 to size-1 in ascending order, so each key equals its index. setFlag and getFlag
	 * address slots by index with setValueAt and valueAt, and that matches AppFlags ordinals only
	 * because every key is present. For example, three flags give keys 0, 1 and 2 at indexes 0, 1
	 * and 2.
	 */
	private static SparseArray<Intent> initializeFlagsArray() {
		SparseArray<Intent> ret;
		int size = AppFlags.values().length;

		ret = new SparseArray<Intent>(size);
		for (int i = 0; i < size; i++) {
			ret.put(i, null);
		}
		return ret;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The saved locale is applied again after the system reports a configuration change.
		updateConfiguration(newConfig);
	}

	private void updateConfiguration() {
		Configuration config = getBaseContext().getResources().getConfiguration();

		updateConfiguration(config);
	}

	private void updateConfiguration(Configuration newConfig) {

		// Whenever the incoming configuration has a locale, it is replaced by the locale saved in
		// SessionManager. For example, if the device switches language while "es" is saved,
		// resources go back to "es".
		super.onConfigurationChanged(newConfig);

		if (newConfig.locale != null) {
			Locale appLoc = null;

			if (true) {
				// The saved string is passed straight to the Locale constructor as the language.
				String locale = SessionManager.getLocale();

				appLoc = new Locale(locale);
			}
			// Changes both the JVM default locale and the application resources, so formatting and
			// string lookups both follow the saved locale.
			Locale.setDefault(appLoc);
			Configuration appConfig = new Configuration();
			appConfig.locale = appLoc;
			getResources().updateConfiguration(appConfig, getResources().getDisplayMetrics());
		}
	}

	// Activity lifecycle -------------------------------------------------------
	@Override
	public void onActivityStarted(Activity activity) {
		// First visible activity that isn't just being recreated: the app comes back to the foreground
		if (++activityReferences == 1 && !isActivityChangingConfigurations) {
			AppLogger.logDebug(TAG, "Application returning from background");
			// Only BaseActivity subclasses run the version check; other activities bring the app
			// to the foreground without it.
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).initVersionCheck();
			}
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// During a rotation, the old activity stops with the flag true and the count at 0. The new
		// activity then brings the count to 1, but the true flag skips the foreground branch.
		isActivityChangingConfigurations = activity.isChangingConfigurations();
		activityReferences--;
	}

	/**
	 * The remaining lifecycle callbacks are required by the interface and do nothing here.
	 */
	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
	}

	// Actions ----------------------------------------------------------------
	public boolean chronoIsInPause() {
		// These chrono wrappers guard a field that is set at construction; a missing manager reads
		// as neither paused nor stopped.
		if (mChronoManager != null) {
			return mChronoManager.isPaused();
		}

		return false;
	}

	public boolean chronoIsStopped() {
		if (mChronoManager != null) {
			return mChronoManager.isStopped();
		}

		return false;
	}

	public void setLocationAccuracy(double aLocationAccuracy) {
		if (mLocationManager != null) {
			// The accuracy is cast to long, so any fraction is dropped; for example, 25.9 becomes
			// 25.
			mLocationManager.setAccuracy((long) aLocationAccuracy);
		}
	}

	public Location getFastLocation() {
		LogHelper.d(TAG, "startLocation");
		// Returns null when no location manager exists; otherwise the manager's result is returned
		// as is.
		if (mLocationManager == null) {
			return null;
		}
		return mLocationManager.getFastLocation();
	}

	public void startLocation() {
		if (mLocationManager == null) {
			return;
		}
		// Clearing the stored location first means getLocationData returns null until
		// locationFinished stores a new result.
		setLocation(null);

		SessionData sessionData = SessionManager.getSessionData();
		if (sessionData != null) {
			int secsGPSTimeout = sessionData.getGPSTimeout();
			// The session GPS timeout is applied only when positive; otherwise the manager keeps
			// the timeout it already has.
			if (secsGPSTimeout > 0) {
				mLocationManager.setTimeout(secsGPSTimeout);
			}
		}

		mLocationManager.startLocation();
	}

	public void stopLocation() {
		if (mLocationManager != null)
			mLocationManager.stopLocation();
	}

	public void startParkingChrono(ParkingTicket parkingTicket) {
		if (mChronoManager != null) {
			// The chrono starts first, then alarms are scheduled from the same ticket's server
			// dates.
			mChronoManager.startParkingChrono(parkingTicket);
			setAlarms(parkingTicket);
		}
	}

	public void stopParkingChrono() {
		// Only the chrono is stopped here; scheduled alarms are cancelled separately through
		// cancelAlarms.
		if (mChronoManager != null)
			mChronoManager.stopChrono();
	}

	public ChronoState chronoStatus() {
		if (mChronoManager != null)
			return mChronoManager.getState();
		else
			return ChronoState.UNKNOWN; // unknown
	}

	public long getMaxEffectiveTimeInTicks() {
		if (mChronoManager != null) {
			return mChronoManager.getMaxTicks();
		}
		return -1;
	}

	/**
	 * Stores the new alert minutes, passes them to the chrono, and reschedules or cancels the
	 * alert alarm for the ticket in the current session. A negative value neither cancels nor
	 * schedules, because setParkingAlarm only acts on values above 0.
	 */
	public void alerChanged(int alertValue) {
		LogHelper.d(TAG, "alerChanged: " + alertValue);

		this.mAlertValue = alertValue;
		if (mChronoManager != null) {
			mChronoManager.setAlertMinutes(mAlertValue);
		}

		if (SessionManager.getSessionData() != null) {
			ParkingTicket ticket = SessionManager.getSessionData().getParkingTicket();

			if (ticket != null) {
				// Unlike setAlarms, the base time here comes from the session's MobileContext, not
				// from the ticket.
				long baseDateTimeMillis = DateUtils2.ticksToMillis(SessionManager.getSessionData().getMobileContext()
						.getBaseDateTimeInTicks());
				long serverPauseStartMillis = DateUtils2.ticksToMillis(ticket.getServerPauseStartDateInTicks());
				long serverPauseEndMillis = DateUtils2.ticksToMillis(ticket.getServerPauseEndDateInTicks());
				long serverAutoEndMillis = DateUtils2.ticksToMillis(ticket.getServerAutoEndDateInTicks());
				long elapsedMillis = SystemClock.elapsedRealtime();

				boolean isPauseInTime = (serverPauseEndMillis - serverPauseStartMillis) > 0;

				// A value of 0 cancels only the alert alarm; the pause and end alarms stay
				// scheduled.
				if (alertValue == 0) {
					cancelParkingAlarm();
				} else {
					setParkingAlarm(serverAutoEndMillis, baseDateTimeMillis, elapsedMillis);
				}
			}
		}
	}

	/**
	 * Turns each server date into a delay after the ticket base time, then adds the current
	 * elapsedRealtime, because the alarms use the ELAPSED_REALTIME_WAKEUP clock. For example, a
	 * base of 10:00 and a pause start of 10:30 give a delay of 1,800,000 ms; with elapsedRealtime
	 * at 5,000,000, the trigger is 6,800,000.
	 */
	private void setAlarms(ParkingTicket parkingTicket) {
		LogHelper.d(TAG, " setAlarms");

		AlarmManager alarmManager = ((AlarmManager) this.getSystemService(ALARM_SERVICE));

		if (parkingTicket != null) {
			long timeElapsed = SystemClock.elapsedRealtime();
			long baseDateTimeMillis = DateUtils2.ticksToMillis(parkingTicket.getTicketBaseDateTime());

			long serverPauseStartMillis = DateUtils2.ticksToMillis(parkingTicket.getServerPauseStartDateInTicks());
			long serverPauseEndMillis = DateUtils2.ticksToMillis(parkingTicket.getServerPauseEndDateInTicks());
			long serverAutoEndMillis = DateUtils2.ticksToMillis(parkingTicket.getServerAutoEndDateInTicks());

			// Don't set pause alarms if pause dates are invalid
			long startPauseDelay = 0;
			// A zero date, or one not after the base time, leaves the delay at 0, and no alarm is
			// set for it.
			if (serverPauseStartMillis != 0 && serverPauseStartMillis > baseDateTimeMillis)
				startPauseDelay = serverPauseStartMillis - baseDateTimeMillis;

			long endPauseDelay = 0;
			if (serverPauseEndMillis != 0 && serverPauseEndMillis > baseDateTimeMillis)
				endPauseDelay = serverPauseEndMillis - baseDateTimeMillis;

			long pauseDelay = serverPauseEndMillis - serverPauseStartMillis;
			// Pause alarms are considered only when the pause end is after the pause start.
			if (pauseDelay > 0) {
				if (startPauseDelay > 0) {
					long startPauseTrigger = startPauseDelay + timeElapsed;
					LogHelper.d(TAG, "#### Init pause parking alarm");
					DateUtils2.formatDuration(startPauseTrigger - timeElapsed);
					Intent alarmIntent = new Intent(ParkingApplication.this, AlarmReceiver.class);
					alarmIntent.setAction("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_PAUSE_STARTED");
					// All four alarm intents use request code 0 but stay separate PendingIntents
					// because their actions differ. Building one again with the same action
					// returns the existing PendingIntent, so set replaces that action's earlier
					// alarm.
					pauseStartPendingIntent = PendingIntent.getBroadcast(ParkingApplication.this, 0, alarmIntent,
							Intent.FLAG_ACTIVITY_NEW_TASK);
					// AlarmManager.set is inexact from API 19 on, so the broadcast can arrive
					// somewhat after the trigger time.
					alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, startPauseTrigger, pauseStartPendingIntent);
				}

				if (endPauseDelay > 0) {
					long endPauseTrigger = endPauseDelay + timeElapsed;
					LogHelper.d(TAG, "#### End pause alarm: ");
					DateUtils2.formatDuration(endPauseTrigger - timeElapsed);
					Intent alarmIntent2 = new Intent(ParkingApplication.this, AlarmReceiver.class);
					alarmIntent2.setAction("net.norlanex.bsm.parking.ParkingService.CHONO_MANAGER_PAUSE_ENDED");
					pauseEndPendingIntent = PendingIntent.getBroadcast(ParkingApplication.this, 0, alarmIntent2,
							Intent.FLAG_ACTIVITY_NEW_TASK);
					alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, endPauseTrigger, pauseEndPendingIntent);
				}
			}

			// An auto-end date two hours after the base gives a finishDelay of 7,200,000 ms. A
			// negative delay still gives a positive trigger when elapsed time exceeds it, and a
			// trigger already in the past fires at once.
			long finishDelay = serverAutoEndMillis - baseDateTimeMillis;
			long finishTrigger = finishDelay + timeElapsed; // sum with
															// timeElapsed
															// since
															// alarm_type is
															// elapsed wake up

			if (finishTrigger > 0) {

				LogHelper.d(TAG, "#### End parking alarm");
				DateUtils2.formatDuration(finishTrigger - timeElapsed);
				Intent alarmIntent3 = new Intent(ParkingApplication.this, AlarmReceiver.class);
				alarmIntent3.setAction("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_COUNT_ENDED");
				parkingFinishedPendingIntent = PendingIntent.getBroadcast(ParkingApplication.this, 0, alarmIntent3,
						Intent.FLAG_ACTIVITY_NEW_TASK);
				alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, finishTrigger, parkingFinishedPendingIntent);
			}

			// The alert alarm is scheduled with the same dates, using the current mAlertValue.
			setParkingAlarm(serverAutoEndMillis, baseDateTimeMillis, timeElapsed);
		}
	}

	private void setParkingAlarm(long serverAutoEndMillis, long baseDateTimeMillis, long timeElapsed) {
		AlarmManager alarmManager = ((AlarmManager) this.getSystemService(ALARM_SERVICE));

		// Ten minutes give 600,000 ms. With one hour between base and auto-end, the delay becomes
		// 3,600,000 - 600,000 = 3,000,000 ms before elapsed time is added.
		long alertMillis = mAlertValue * 60 * 1000L;
		if (alarmManager != null && mAlertValue > 0) {

			long parkingAlarmDelay = serverAutoEndMillis - baseDateTimeMillis - alertMillis;

			long parkingAlarmTrigger = parkingAlarmDelay + timeElapsed; // sum
																		// with
																		// timeElapsed
																		// since
																		// alarm_type
																		// is
																		// elapsed
																		// wake
																		// up

			if (parkingAlarmTrigger > 0) {

				LogHelper.d(TAG, "#### Close end parking alarm in");
				DateUtils2.formatDuration(parkingAlarmTrigger - timeElapsed);
				Intent alertAlarmIntent = new Intent(ParkingApplication.this, AlarmReceiver.class);
				alertAlarmIntent.setAction("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_ALERT");
				parkingAlarmPendingIntent = PendingIntent.getBroadcast(ParkingApplication.this, 0, alertAlarmIntent,
						Intent.FLAG_ACTIVITY_NEW_TASK);
				alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, parkingAlarmTrigger, parkingAlarmPendingIntent);
			}
		}
	}

	/**
	 * Cancels whichever of the four stored PendingIntents exist. The fields keep their values
	 * afterwards, and the context from onCreate must already be stored.
	 */
	public static void cancelAlarms() {
		AlarmManager alarmManager = ((AlarmManager) getAppContext().getSystemService(ALARM_SERVICE));

		if (pauseStartPendingIntent != null)
			alarmManager.cancel(pauseStartPendingIntent);

		if (pauseEndPendingIntent != null)
			alarmManager.cancel(pauseEndPendingIntent);

		if (parkingFinishedPendingIntent != null)
			alarmManager.cancel(parkingFinishedPendingIntent);

		if (parkingAlarmPendingIntent != null)
			alarmManager.cancel(parkingAlarmPendingIntent);
	}

	/**
	 * Cancels only the alert alarm, leaving the pause and end alarms in place.
	 */
	public static void cancelParkingAlarm() {
		AlarmManager alarmManager = ((AlarmManager) getAppContext().getSystemService(ALARM_SERVICE));
		if (alarmManager != null) {
			if (parkingAlarmPendingIntent != null) {
				alarmManager.cancel(parkingAlarmPendingIntent);
			}
		}
	}

	public static void startPredictIOService() {
		// The service start and stop helpers all use explicit intents on the stored application
		// context.
		Intent predictIOServiceIntent = new Intent(getAppContext(), PredictIOService.class);
		getAppContext().startService(predictIOServiceIntent);
	}

	public static void stopPredictIOService() {
		Intent predictIOServiceIntent = new Intent(getAppContext(), PredictIOService.class);
		getAppContext().stopService(predictIOServiceIntent);
	}

	public static void startLocalStopService() {
		Intent localServiceIntent = new Intent(getAppContext(), LocalStopService.class);
		getAppContext().startService(localServiceIntent);
	}

	public static void stopLocalService() {
		Intent localServiceIntent = new Intent(getAppContext(), LocalStopService.class);
		getAppContext().stopService(localServiceIntent);
	}

	// ChronoListeners ==========================================================
	@Override
	public void onNotifyChronoTickEvent() {
		// Each chrono callback is relayed as a broadcast. The action text must match the strings
		// used in setAlarms and sendNotification exactly, including the pause-ended action.
		this.broadcastEvent("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_UPDATE_COUNT");
	}

	@Override
	public void onNotifyChronoPauseStartEvent() {
		broadcastEvent("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_PAUSE_STARTED");
	}

	@Override
	public void onNotifyChronoPauseEndEvent() {
		broadcastEvent("net.norlanex.bsm.parking.ParkingService.CHONO_MANAGER_PAUSE_ENDED");
	}

	@Override
	public void onNotifyChronoAlarm() {
		broadcastEvent("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_ALERT");
	}

	@Override
	public void onNotifyChronoEndEvent(boolean isAutoFinish) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The max-time extra is added only for an automatic finish, so receivers reading it with a
		// false default see false for a manual stop.
		if (isAutoFinish) {
			intent.putExtra("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_MAX_TIME_ELAPSED", true);
		}
		intent.setAction("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_COUNT_ENDED");
		getAppContext().sendBroadcast(intent);
	}

	private void broadcastEvent(String aEvent) {
		// A broadcast is sent only while a chrono manager exists.
		if (mChronoManager != null) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(aEvent);
			getAppContext().sendBroadcast(intent);
		}
	}

	private static void broadcastStatusChange(String aStatus) {
		// Carries the status under APPLICATION_STATUS and is sent through the static context, so
		// it needs onCreate to have run.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString(APPLICATION_STATUS, aStatus);
		intent.putExtras(bundle);
		intent.setAction(APPLICATION_STATUS_CHANGED);
		context.sendBroadcast(intent);
	}

	// ILocationObserver ------------------------------------------------------
	@Override
	public void locationFinished(ELocationFinisedCaused acauseId, Location apLocation) {
		// Store the location (invalidated unless it was accurate) and broadcast the result
		LogHelper.d(TAG, "locationFinished cause: " + acauseId + ", " + apLocation);
		if (apLocation != null) {
			LogHelper.d(TAG, "locationFinished location: " + apLocation.getLatitude() + ", " + apLocation.getLongitude());
		}

		// Only these three causes are handled; any other cause leaves the stored location and the
		// flag unchanged and sends nothing.
		if (acauseId == ELocationFinisedCaused.eLocationSuccess) {
			setLocation(apLocation);
			broadcastValidLocation();
		} else if (acauseId == ELocationFinisedCaused.eLocationNotGood) {
			// A rejected fix is still stored, with -1 coordinates. After a failure getLocationData
			// is non-null if the provider returned a fix, and null if it returned none.
			setLocation(invalidateLocation(apLocation));
			broadcastNoAccurateLocationFound();
		} else if (acauseId == ELocationFinisedCaused.eLocationNoProvider) {
			setLocation(invalidateLocation(apLocation));
			broadcastNoLocationProviders();
		}
	}

	/**
	 * Changes the passed Location in place and returns the same object; null is returned
	 * unchanged.
	 */
	private Location invalidateLocation(Location aNotAccurateLocation) {
		// Remove location but keep datetime

		if (aNotAccurateLocation != null) {
			aNotAccurateLocation.setLatitude(INVALID_LAT);
			aNotAccurateLocation.setLongitude(INVALID_LNG);
		}
		return aNotAccurateLocation;
	}

	private void broadcastValidLocation() {
		Intent intent = new Intent();
		intent.setAction("net.norlanex.geolocationservice.VALID_LOCATION_ACQUIRED");
		getBaseContext().sendBroadcast(intent);
		// The same intent goes into the LOCATION_RESULT slot, so the outcome can also be read once
		// later through getFlag, even by a screen that missed the broadcast.
		setFlag(AppFlags.LOCATION_RESULT, intent);
	}

	private void broadcastNoAccurateLocationFound() {
		Intent intent = new Intent();
		intent.setAction("net.norlanex.geolocationservice.NO_VALID_LOCATION_ACQUIRED");
		getBaseContext().sendBroadcast(intent);
		setFlag(AppFlags.LOCATION_RESULT, intent);
	}

	private void broadcastNoLocationProviders() {
		Intent intent = new Intent();
		intent.setAction("net.norlanex.geolocationservice.NO_VALID_LOCATION_PROVIDERS");
		getBaseContext().sendBroadcast(intent);
		setFlag(AppFlags.LOCATION_RESULT, intent);
	}

	/**
	 * Returns -1 when no chrono manager exists.
	 */
	public long getEffectiveElapsedTimeInTicks() {
		if (mChronoManager != null) {
			return mChronoManager.getCounterTicks();
		}
		return -1;
	}

	public Calendar getServerCurrentTimeInCalendar() {
		if (mChronoManager != null) {
			// Returns null when no chrono manager exists.
			return mChronoManager.getServerCalendar();
		}
		return null;
	}

	// Data Sync --------------------------------------------------------------

	public void updateDataReceivedFromEvent(Intent intent) {

		// MobileContext and UserAccount are dereferenced below, so both extras must be present.
		// The incoming data builds a new SessionData that replaces the saved one.
		MobileContext mMobileContext = (MobileContext) intent.getSerializableExtra("MobileContext");

		UserAccount mUserAccount = (UserAccount) intent.getSerializableExtra("UserAccount");

		// The app version is stamped on the mobile context, and the session token is copied onto
		// the user account.
		mMobileContext.setAppVersion(ParkingApplication.getVersionNumber());
		mUserAccount.setToken(mMobileContext.getSessionToken());

		SessionData sessionData = new SessionData();
		sessionData.setMobileContext(mMobileContext);
		sessionData.setUserAccount(mUserAccount);

		ParkingTicket parking = (ParkingTicket) intent.getSerializableExtra("ParkingTicket");
		Vehicle vehicle = (Vehicle) intent.getSerializableExtra("Vehicle");
		ZoneType zone = (ZoneType) intent.getSerializableExtra("Zone");

		ParkingConfiguration parkConfig = (ParkingConfiguration) intent
				.getSerializableExtra("ParkingConfiguration");

		if (parking != null) {
			// A location is seeded from the ticket's coordinates only when none is stored yet.
			if (ParkingApplication.getLocationData() == null) {
				Location location = new Location("network");
				location.setLatitude(parking.getLatitude());
				location.setLongitude(parking.getLongitude());
				setLocation(location);
			}
		}

		sessionData.setParkingConfiguration(parkConfig);
		sessionData.setParkingTicket(parking);
		sessionData.setVehicle(vehicle);
		sessionData.setZone(zone);
		// The deferred-stop setting is carried over from the current session, so session data must
		// already exist when this runs.
		sessionData.setParkingDeferredStop(SessionManager.getSessionData().getParkingDeferredStop());

		SessionManager.saveSessionData(sessionData);

	}

	// Static Methods ---------------------------------------------------------
	public static String getVersionNumber() {
		// Either "0" or the two-part numeric version derived in onCreate.
		return sVersionNumStr;
	}

	public static String getVersionName() {
		return sVersionName;
	}

	/**
	 * Static synchronized methods lock on the class, the same monitor used by the synchronized
	 * block in setIsHardcodedLocation.
	 */
	public static synchronized boolean isGoyoDebug() {
		return sIsGoyoDebug;
	}

	public static synchronized boolean isLoggingEnabled() {
		return sIsLoggingEnabled;
	}

	/**
	 * Returns true on the first call in a process and false on every later call.
	 */
	public static boolean isFirstTimeUserAccountAlert() {
		boolean ret;
		ret = sIsFirstTimeUserAccountAlert;
		sIsFirstTimeUserAccountAlert = false;
		return ret;
	}

	public static boolean isAccountOperative() {
		return sIsOperativeAccount;
	}

	public static boolean isActivateStartInProgressMessage() {
		return enableStartInProgressMessage;
	}

	public static void setActivateStartInProgressMessage(boolean enableStartInProgressMessageParam) {
		enableStartInProgressMessage = enableStartInProgressMessageParam;
	}

	public static void setParkingInProgressMessageEs(String parkingInProgressMessageEsParam) {
		parkingInProgressMessageEs = parkingInProgressMessageEsParam;
	}

	public static String getParkingInProgressMessageEs() {
		return parkingInProgressMessageEs;
	}

	public static void setParkingInProgressMessageCa(String parkingInProgressMessageCaParam) {
		parkingInProgressMessageCa = parkingInProgressMessageCaParam;
	}

	public static String getParkingInProgressMessageCa() {
		return parkingInProgressMessageCa;
	}

	// -------------------------------------------------------------------------
	public static void checkUserAccount() {

		// Recomputes the cached flag that isAccountOperative returns. It is true only when the
		// account state equals OPERATIVA exactly, case included, and false when the session,
		// account or state is missing, so it must be called again after the session changes.
		if (SessionManager.getSessionData() != null && SessionManager.getSessionData().getUserAccount() != null) {
			UserAccount userAccn = SessionManager.getSessionData().getUserAccount();
			if (userAccn != null) {

				if (userAccn.getAccountState() != null && userAccn.getAccountState().equals(OPERATIVA))
					sIsOperativeAccount = true;
				else
					sIsOperativeAccount = false;

			} else {
				sIsOperativeAccount = false;
			}

		} else {
			sIsOperativeAccount = false;
		}
	}

	public static void setIsHardcodedLocation(boolean hardcodedLocation) {
		// Locks on the class, the same monitor as isHardcodedLocation.
		synchronized (ParkingApplication.class) {
			sIsHardcodedLocation = hardcodedLocation;
		}
	}

	public static synchronized boolean isHardcodedLocation() {
		return sIsHardcodedLocation;
	}

	public static int getDefaultLocationTimeout() {
		// Returns 0 when the manifest had no int value for the timeout.
		LogHelper.d(TAG, "getDefaultLocationTimeout: " + sDefaultLocationTimeout);
		return sDefaultLocationTimeout;
	}

	public static void setLocation(Location aLocation) {
		LogHelper.d(TAG, "setLocaton: " + aLocation);
		if (aLocation != null) {
			LogHelper.d(TAG, "setLocaton: " + aLocation.getLatitude() + ", " + aLocation.getLongitude());
		}
		// Replaces the stored location with the given object; null clears it.
		sLocationData = aLocation;
	}

	public static Location getLocationData() {
		LogHelper.d(TAG, "getLocationData: " + sLocationData);
		return sLocationData;
	}

	/**
	 * Writes to the slot at the flag's ordinal; a null intent clears the slot. Does nothing before
	 * onCreate builds the array.
	 */
	public static synchronized void setFlag(AppFlags aFlagId, Intent aFlagIntent) {
		String action = "";
		if (aFlagIntent != null) {
			action = aFlagIntent.getAction();
		}
		LogHelper.d(TAG, "setFlag: " + aFlagId + " action: " + action);
		if (mFlagArray != null) {
			mFlagArray.setValueAt(aFlagId.ordinal(), aFlagIntent);
		}
	}

	/**
	 * Reads the slot and then clears it, so a second call returns null until setFlag runs again.
	 * Both methods are synchronized, so a concurrent setFlag cannot land between the read and the
	 * clear.
	 */
	public static synchronized Intent getFlag(AppFlags aFlagId) {
		Intent ret = null;
		if (mFlagArray != null) {
			ret = mFlagArray.valueAt(aFlagId.ordinal());
			mFlagArray.setValueAt(aFlagId.ordinal(), null);

		}
		LogHelper.d(TAG, "getFlag: " + aFlagId + " -> " + ret);
		return ret; // null for initial value where there wasn't anything set
	}

	public static void resetSessionFlags() {
		LogHelper.d(TAG, "clearFlags ");
		// Replaces the whole array, emptying every slot at once.
		mFlagArray = initializeFlagsArray();
	}

	public static void startForegroundService() {
		LogHelper.d(TAG, "startForegroundService");
		getAppContext().startService(new Intent(getAppContext(), ForegroundService.class));
	}

	public static void stopForegroundService() {
		LogHelper.d(TAG, "stopForegroundService");
		getAppContext().stopService(new Intent(getAppContext(), ForegroundService.class));
	}

	public static Context getAppContext() {
		// Returns null until onCreate has run.
		return context;
	}

	public ChronoState getChronoState() {
		// Gives the same result as chronoStatus: UNKNOWN without a manager.
		ChronoState chronoState = ChronoState.UNKNOWN;
		if (mChronoManager != null) {
			chronoState = mChronoManager.getState();
		}

		return chronoState;
	}

	// URL data
	public static UrlInfo getUrlInfo() {
		return sUrlInfo;
	}

	// URL data
	public static void setUrlInfoBean(UrlInfo urlInfoBean) {
		ParkingApplication.sUrlInfo = urlInfoBean;
	}

	public static void setPrivacyPolicyBean(ArrayList<PrivacyPolicy> aPrivacyPolicies) {
		ParkingApplication.sPrivacyPolicies = aPrivacyPolicies;
	}

	public static ArrayList<PrivacyPolicy> getPrivacyPolicyInfo() {
		return sPrivacyPolicies;
	}

	/**
	 * Returns the first policy in list order whose type matches, so with duplicates the earlier
	 * entry wins; returns null when the list is null or has no match.
	 */
	public static PrivacyPolicy getPrivacyPolicyByType(int aPrivacyPolicyType) {
		PrivacyPolicy ret = null;
		if (sPrivacyPolicies != null) {
			for (PrivacyPolicy l_Policy : sPrivacyPolicies) {
				if (l_Policy.getPrivacyPolicyType() == aPrivacyPolicyType) {
					ret = l_Policy;
					break;
				}
			}
		}
		return ret;
	}

	public static void setServiceConditionsBean(ServiceCondition aServiceCondition) {
		ParkingApplication.sServiceCondition = aServiceCondition;
	}

	public static ServiceCondition getServiceCondition() {
		return sServiceCondition;
	}

	public static void setAppLockingMessages(AppLockingMessages aAppLockingMessages) {
		ParkingApplication.appLockingMessages = aAppLockingMessages;
	}

	public static AppLockingMessages getAppLockingMessages() {
		return appLockingMessages;
	}

	public static synchronized ChronoStopFlag getStopChronoFlag() {
		LogHelper.d(TAG, "getStopChronoFlag: " + sStopChronoFlag);
		// Returns the current flag and resets it to off, so each stop request is read once.
		ChronoStopFlag ret = sStopChronoFlag;
		sStopChronoFlag = ChronoStopFlag.eSoppetFlagOff;
		return ret;
	}

	public static synchronized void setStopChronoFlag(ChronoStopFlag aFlag) {
		LogHelper.d(TAG, "setStopChronoFlag: " + aFlag);
		sStopChronoFlag = aFlag;
	}

	public static synchronized BuildEnvironment getAppEnviroment() {
		return mEnviromet;
	}

	/**
	 * Fills the shared notification fields, then sets an id, title and message for each of the
	 * four known event actions; any other event posts nothing. The count-ended and alert events
	 * add sound and vibration, while the pause events keep vibration off.
	 */
	public void sendNotification(String event) {
		LogHelper.d(TAG, "sendNotification: " + event);
		boolean sendNotification = false;
		String title = "";
		String message = "";
		Uri soundUri = null;

		LogHelper.d(TAG, "sendNotification app in background");

		NotificationTO notificationTo = new NotificationTO();
		notificationTo.setDrawableId(R.drawable.notification_icon);
		notificationTo.setColorCode(getResources().getColor(R.color.colorPrimary));

		notificationTo.setContext(this);
		// Tapping any of these notifications opens MainScreenActivity.
		final Intent initIntent = new Intent(getAppContext(), MainScreenActivity.class);

		notificationTo.setOpenIntent(initIntent);
		notificationTo.setAutoCancel(true);
		notificationTo.setVibrate(false);

		if ("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_COUNT_ENDED".equals(event)) {
			sendNotification = true;
			message = getAppContext().getString(R.string.notification_parking_end_caption);
			title = getAppContext().getString(R.string.notification_app_name) + " - " + message;
			soundUri = NotificationHelper.getNotificationSound();
			// Each event type has its own notification id.
			notificationTo.setNotificationId(1901);
			notificationTo.setTitle(title);
			notificationTo.setMessage(message);
			notificationTo.setSound(soundUri);
			notificationTo.setVibrate(true);

		} else if ("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_PAUSE_STARTED".equals(event)) {
			sendNotification = true;
			String faseD = getAppContext().getString(R.string.notification_parking_pause_period_caption);
			title = getAppContext().getString(R.string.notification_app_name) + " - " + faseD;
			message = getAppContext().getString(R.string.notification_pause_started);
			notificationTo.setNotificationId(1902);
			notificationTo.setTitle(title);
			notificationTo.setMessage(message);

		} else if ("net.norlanex.bsm.parking.ParkingService.CHONO_MANAGER_PAUSE_ENDED".equals(event)) {
			sendNotification = true;
			String faseD = getAppContext().getString(R.string.notification_parking_pause_period_caption);
			title = getAppContext().getString(R.string.notification_app_name) + " - " + faseD;
			message = getAppContext().getString(R.string.notification_pause_ended);
			notificationTo.setNotificationId(1903);
			notificationTo.setTitle(title);
			notificationTo.setMessage(message);

		} else if ("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_ALERT".equals(event)) {
			sendNotification = true;
			message = getAppContext().getString(R.string.notification_finish_alert_caption);
			title = getAppContext().getString(R.string.notification_app_name) + " - " + message;
			// The message is prefixed with the saved alert minutes; for example, 10 gives "10 "
			// followed by the caption text.
			message = SessionManager.getAlert() + " " + getAppContext().getString(R.string.notification_finish_alert_message);
			soundUri = NotificationHelper.getNotificationSound();
			notificationTo.setNotificationId(1904);
			notificationTo.setTitle(title);
			notificationTo.setMessage(message);
			notificationTo.setSound(soundUri);
			notificationTo.setVibrate(true);
		}

		if (sendNotification) {
			// All current notifications are cancelled before posting, so only the newest one from
			// this method remains visible.
			NotificationHelper.cancelAllNotifications(this);
			NotificationHelper.addNotification(notificationTo);
		}
	}

}
