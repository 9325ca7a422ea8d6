package net.norlanex.bsm.apparkbcncore.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Class which facilitates common operations with Dates
 */
public final class DateUtils {

    /**
     * Ticks are 100 ns units counted from year 1, so this constant is the tick count at the Unix
     * epoch.
     */
    private static final long DATE_BASE_1970 = 621355968000000000L; // 0:00 UTC on 1 Jan 1970 measured in ticks (.NET DateTime)
    /**
     * One millisecond is 10000 ticks of 100 ns each.
     */
    public static final long MILLIS_TO_TICKS = 10000;

    private DateUtils() {
        throw new AssertionError("DateUtils can't be instantiated");
    }

    /**
     * Transform date objects to string using a simple date format
     */
    public static String calendarToString(Calendar calendar) {
        if (calendar != null) {
            // A new formatter is built on each call because SimpleDateFormat is not thread safe.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            return formatter.format(calendar.getTime());
        } else {
            return null;
        }
    }

    /**
     * Gets the current time
     * @return The current time in milliseconds
     */
    public static long getCurrentTime() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Midnight of today in the default time zone; milliseconds are cleared as well.
     */
    public static Date getTodayDate() {
        Calendar c = new GregorianCalendar();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Drops the seconds and milliseconds of the given time, keeping its minutes
     *
     * @param time time in milliseconds
     * @param base minute value to round to (not applied)
     * @return the time without seconds and milliseconds
     */
    public static long roundTime(long time, int base) {
        // The base argument is ignored: minutes are kept as they are and only seconds and
        // milliseconds are zeroed, e.g. 10:17:42.500 becomes 10:17:00.000.
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(new Date(time));
        int roundMin = startTime.get(Calendar.MINUTE);
        startTime.set(Calendar.MINUTE, roundMin);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);

        return startTime.getTimeInMillis();
    }

    /**
     * Transform ticks (.NET DateTime) into a Calendar object
     */
    public static Calendar ticksToCalendar(long ticks) {
        // Subtracting the epoch offset and dividing by 10000 gives Unix milliseconds, e.g.
        // DATE_BASE_1970 + 10000 becomes 1 ms after the epoch.
        long date = (ticks - DATE_BASE_1970) / MILLIS_TO_TICKS;

        // Dates before 1970 give a negative value and return null, so callers must handle null.
        if (date < 0) {
            // Cannot translate this date to milliseconds
            return null;
        } else {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(date);
            return c;
        }
    }
}
