/*
 * Static helpers of the tracking SDK: activity and time names, session ids, device state (battery,
 * location, airplane mode, permissions, running services, foreground, idle), the callback mode
 * check and the local event broadcasts that mirror the DetectionListener callbacks.
 */
package mobi.valterex.sdk.tracking;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.location.DetectedActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import parking.recording.ParkingSegment;

public class TrackingUtils {

    /** Prefix of the local broadcast actions, e.g. mobi.valterex.sdk.DEPARTED_EVENT. */
    public static final String EVENT_ACTION_PREFIX = "mobi.valterex.sdk.";
    public static final String EXTRA_TRIP_SEGMENT = "mobi.valterex.sdk.EXTRA_TRIP_SEGMENT";
    public static final String EXTRA_LOCATION = "mobi.valterex.sdk.EXTRA_LOCATION";

    public static String getName(int activity) {
        switch (activity) {
            case DetectedActivity.IN_VEHICLE:
                return "IN_VEHICLE";
            case DetectedActivity.ON_BICYCLE:
                return "ON_BICYCLE";
            case DetectedActivity.ON_FOOT:
                return "ON_FOOT";
            case DetectedActivity.STILL:
                return "STILL";
            case DetectedActivity.TILTING:
                return "TILTING";
            case DetectedActivity.WALKING:
                return "WALKING";
            case DetectedActivity.RUNNING:
                return "RUNNING";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * A name-based UUID of the app, the advertising id and the trip start, so one start time
     * always gives the same session id on one device.
     */
    public static String createSessionId(Context context, long time) {
        String seed = context.getPackageName() + ":" + Settings2.getInstance(context).getAdvertId() + ":" + time;
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }

    public static String formatTime(long time) {
        return formatDate(new Date(time));
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date);
    }

    /** Battery charge in percent, -1 when unknown. */
    public static float getBatteryLevel(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1f;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return -1f;
        }
        return level * 100f / scale;
    }

    /**
     * Below the level at which trip recording pauses (0, so never, until one is stored); an unknown
     * level is not low.
     */
    public static boolean isBatteryLow(Context context) {
        float level = getBatteryLevel(context);
        return level >= 0 && level < Settings2.getInstance(context).getPauseTripRecordingOnMinBattery();
    }

    public static boolean isCharging(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * Callbacks are allowed when the server's callback mode (default all) is all or equals the
     * label of the predicted transport mode.
     */
    public static boolean isCallbackModeAllowed(Context context) {
        String mode = Settings2.getInstance(context).getString("server_transport_mode_prediction_callback_mode",
                Settings2.DEFAULT_CALLBACK_MODE);
        return VehicleType2.ALL.getLabel().equals(mode)
                || ParkingTracker.getInstance().getDetectedType().getLabel().equals(mode);
    }

    /** Location may be used: permission granted and a location provider switched on. */
    public static boolean isLocationAllowed(Context context) {
        return hasLocationPermission(context) && isLocationEnabled(context);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isAirplaneModeEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean hasLocationPermission(Context context) {
        return hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether a service of this app with the given class is running. */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Whether this app's process is in the foreground. */
    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** Doze mode; never before Marshmallow. */
    public static boolean isDeviceIdle(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isDeviceIdleMode();
    }

    /** The sensors of the transport mode recording and exact alarms need KitKat. */
    public static boolean isSdkSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isSonyDevice() {
        return "sony".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** A recorded segment is complete when it has a departure and a later arrival. */
    public static boolean isValidSegment(ParkingSegment segment) {
        return segment.vacatedTime > 0 && segment.parkedTime > segment.vacatedTime;
    }

    /** Re-arms the stamina check at the given wall-clock time. */
    public static void scheduleStaminaCheckAt(Context context, long alarmTime) {
        AlarmScheduler.scheduleStaminaCheck(context, alarmTime - System.currentTimeMillis());
    }

    /** Broadcasts an event inside the app with the trip segment as extra. */
    public static void sendEvent(Context context, TripSegment segment, String eventName) {
        Intent intent = new Intent(EVENT_ACTION_PREFIX + eventName);
        intent.putExtra(EXTRA_TRIP_SEGMENT, segment);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Broadcasts an event inside the app with the location as extra. */
    public static void sendEvent(Context context, Location location, String eventName) {
        Intent intent = new Intent(EVENT_ACTION_PREFIX + eventName);
        intent.putExtra(EXTRA_LOCATION, location);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
