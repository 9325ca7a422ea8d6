package app.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.norlanex.bsm.apparkbcncore.helper.DateUtils;

/**
 * Conversions between server times in .NET ticks (100 ns units from year 1) and device times, plus
 * the date and duration formats shown by the app. Dates use the tick epoch of {@link DateUtils};
 * durations in ticks convert at {@link DateUtils#MILLIS_TO_TICKS} ticks per millisecond.
 */
public final class DateUtils2 {

    /**
     * 0:00 UTC on 1 Jan 1970 in ticks, the same epoch as DateUtils.
     */
    private static final long DATE_BASE_1970 = 621355968000000000L;

    private DateUtils2() {
        throw new AssertionError("DateUtils2 can't be instantiated");
    }

    /**
     * A date in ticks as a Calendar; null for dates before 1970, such as an unset value of 0.
     */
    public static Calendar fromTicks(long ticks) {
        return DateUtils.ticksToCalendar(ticks);
    }

    public static long toTicks(Calendar calendar) {
        return calendar.getTimeInMillis() * DateUtils.MILLIS_TO_TICKS + DATE_BASE_1970;
    }

    public static long currentTicks() {
        return toTicks(Calendar.getInstance());
    }

    /**
     * A duration in ticks as milliseconds, e.g. 10000 ticks give 1 ms.
     */
    public static long ticksToMillis(long ticks) {
        return ticks / DateUtils.MILLIS_TO_TICKS;
    }

    public static long ticksToSeconds(long ticks) {
        return ticksToMillis(ticks) / 1000;
    }

    public static long ticksToMinutes(long ticks) {
        return ticksToSeconds(ticks) / 60;
    }

    /**
     * A duration in milliseconds as hours, e.g. 5400000 ms give 1.5.
     */
    public static double millisToHours(long millis) {
        return millis / 3600000.0;
    }

    /**
     * Whole minutes of a duration in seconds; the remaining seconds are dropped.
     */
    public static int secondsToMinutes(long seconds) {
        return (int) (seconds / 60);
    }

    /**
     * A date to the minute, null for a null date.
     */
    public static String formatMinutes(Calendar calendar) {
        return DateUtils.calendarToString(calendar);
    }

    public static String formatDateTime(Calendar calendar, String pattern) {
        if (calendar == null) {
            return null;
        }
        return formatDateTime(calendar.getTime(), pattern);
    }

    public static String formatDateTime(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * A duration in milliseconds as hours, minutes and seconds, e.g. 5025000 ms give "01:23:45".
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
