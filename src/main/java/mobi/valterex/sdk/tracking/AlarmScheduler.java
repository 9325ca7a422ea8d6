/*
 * Schedules and cancels the SDK's wake-up alarms, each of which starts PIOComService or
 * PIOUtilService with a fixed action string. Every alarm kind has a private factory that rebuilds
 * the same PendingIntent (same component, action and request code). The matching cancel method
 * passes a freshly built one to AlarmManager.cancel and so reaches the alarm set earlier. One-shot
 * alarms go through setAlarm at an absolute wall-clock time, while the usage, license and battery
 * checks repeat via setRepeating. Scheduling a parking confirmation also updates ParkingTracker
 * and may chain a stationary check, and cancelParking undoes all of that together.
 */
package mobi.valterex.sdk.tracking;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import io.predict.sdk.detection.services.PIOComService;
import io.predict.sdk.detection.services.PIOUtilService;

public class AlarmScheduler {

    /**
     * Each alarm kind has its own request code, here 2. With FLAG_UPDATE_CURRENT, scheduling again
     * reuses the existing PendingIntent, and AlarmManager replaces the earlier alarm for it
     * instead of adding a second one.
     */
    private static PendingIntent batteryStatusIntent(Context context) {
        Intent intent = new Intent(context, PIOComService.class);
        intent.setAction("mobi.valterex.sdk.ACTION_TRANSMIT_BATTERY_STATUS.");
        return PendingIntent.getService(context, 2, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent licenseCheckIntent(Context context) {
        Intent intent = new Intent(context, PIOComService.class);
        intent.setAction("mobi.valterex.sdk.ACTION_LICENSE_CHECK.");
        return PendingIntent.getService(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent usageCheckIntent(Context context) {
        Intent intent = new Intent(context, PIOUtilService.class);
        intent.setAction("mobi.valterex.sdk.ACTION_USER_DEVICE_USAGE_CHECK");
        return PendingIntent.getService(context, 103, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }


    public static void scheduleUsageCheck(Context context) {
        // The first check fires 5000 ms after now and then repeats every 30000 ms. From KitKat on,
        // the platform may batch repeating alarms, so these times are approximate.
        long startTime = 5000;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + startTime, 30000, usageCheckIntent(context));
    }
    public static void cancelUsageCheck(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(usageCheckIntent(context));
    }


    private static PendingIntent stationaryConfirmedIntent(Context context) {
        Intent intent = new Intent(context, PIOUtilService.class);
        intent.setAction("mobi.valterex.sdk.ACTION_STATIONARY_CONFIRMED");
        return PendingIntent.getService(context, 106, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * arrivalTime is an absolute wall-clock millisecond value, not a delay; for example, 1000000
     * gives an alarm at 1210000.
     */
    public static void scheduleStationaryConfirm(Context context, long arrivalTime) {
        long duration = 210000; // 3.5 min
        long startTime = (arrivalTime + duration);
        setAlarm(context, startTime, stationaryConfirmedIntent(context));

    }
    public static void cancelStationaryConfirmed(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(stationaryConfirmedIntent(context));
    }


    /**
     * The suspected and confirmed variants use different actions and request codes (99 and 100),
     * so either can be cancelled without touching the other.
     */
    private static PendingIntent parkingConfirmedIntent(Context context, boolean suspectedOnly) {
        Intent intent = new Intent(context, PIOUtilService.class);
        if (suspectedOnly) {
            intent.setAction("mobi.valterex.sdk.ACTION_PARKING_SUSPECTED_CONFIRMED");
            return PendingIntent.getService(context, 99, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            intent.setAction("mobi.valterex.sdk.ACTION_PARKING_CONFIRMED");
            return PendingIntent.getService(context, 100, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    public static void scheduleParkingConfirmation(Context context, long millis, boolean suspectedOnly) {
        // Turns the relative delay into one absolute time that the alarm, the tracker update and
        // the stationary check all share. For example, millis 60000 puts confirmation 60 s ahead
        // and the stationary check 270 s ahead.
        long arrivalTime = System.currentTimeMillis() + millis;
        setAlarm(context, arrivalTime, suspectedOnly
                ? parkingConfirmedIntent(context, true)
                : parkingConfirmedIntent(context, false));

        // Only a full confirmation marks movement in ParkingTracker; a suspected-only alarm leaves
        // the tracker untouched.
        if (!suspectedOnly) {
            ParkingTracker.getInstance().updateMovement(true, arrivalTime);
        }
        // This runs for both variants whenever the setting is on, so a suspected arrival also gets
        // a stationary check.
        if (Settings2.getInstance(context).isStationaryAfterArrivalDetectionEnabled()) {
            scheduleStationaryConfirm(context, arrivalTime);
        }
    }
    /**
     * Cancels only the suspected-arrival alarm; the confirmed alarm, the stationary check and the
     * tracker state stay as they are.
     */
    public static void cancelParkingSuspected(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(parkingConfirmedIntent(context, true));
    }
    /**
     * Undoes every effect of scheduleParkingConfirmation: both confirmation alarms, the tracker
     * movement (reset to false with time 0) and any pending stationary check.
     */
    public static void cancelParking(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(parkingConfirmedIntent(context, false));
        ParkingTracker.getInstance().updateMovement(false, 0L);
        cancelParkingSuspected(context);
        cancelStationaryConfirmed(context);
    }

    private static PendingIntent sonyStaminaIntent(Context context) {
        Intent intent = new Intent(context, PIOUtilService.class);
        intent.setAction("mobi.valterex.sdk.SONY_STAMINA_CHECK");
        return PendingIntent.getService(context, 101, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
    /**
     * duration is a delay from now. The absolute time is stored in ParkingTracker only after the
     * alarm is set, so if setAlarm throws, the tracker keeps its previous alarm time and the
     * exception is only printed.
     */
    public static void scheduleStaminaCheck(Context context, long duration) {
        try {
            long checkTime = System.currentTimeMillis() + duration;
            setAlarm(context, checkTime, sonyStaminaIntent(context));
            ParkingTracker.getInstance().setAlarmTime(checkTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void cancelSonyStaminaCheck(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sonyStaminaIntent(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void cancelLicenseCheck(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(licenseCheckIntent(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * startTime is an offset from now, not an absolute time, and interval is the repeat period in
     * milliseconds. Failures are caught and printed, so callers get no signal.
     */
    public static void scheduleLicenseCheck(Context context, long startTime, long interval) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + startTime, interval, licenseCheckIntent(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void cancelBatteryStatus(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(batteryStatusIntent(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The first report fires immediately (offset 0). The repeat period in milliseconds is 60000
     * times the argument, so an argument of 15 gives 900000 ms between reports.
     */
    public static void scheduleBatteryStatus(Context context, long minutes) {
        try {
            long startTime = 0;
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + startTime, 60 * 1000 * minutes, batteryStatusIntent(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static PendingIntent tripRecorderPauseIntent(Context context) {
        Intent intent = new Intent(context, PIOUtilService.class);
        intent.setAction("mobi.valterex.sdk.ACTION_TRIP_RECORDER_PAUSE");
        return PendingIntent.getService(context, 102, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
    public static void cancelTripRecorderPause(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(tripRecorderPauseIntent(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * delayMillis is relative to now; scheduling again replaces a pending pause rather than adding
     * a second one.
     */
    public static void scheduleTripRecorderPause(Context context, long delayMillis) {
        try {
            long arrivalTime = System.currentTimeMillis() + delayMillis;
            setAlarm(context, arrivalTime, tripRecorderPauseIntent(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * alertTime is absolute wall-clock time for RTC_WAKEUP, which wakes the device. From KitKat
     * on, plain set may be deferred by the system, so setExact is used there to keep the requested
     * moment.
     */
    private static void setAlarm(Context context, long alertTime, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alertTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alertTime, pendingIntent);
        }
    }

}
