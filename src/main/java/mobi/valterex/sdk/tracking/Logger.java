/*
 * Trip recording log: CSV rows, each prefixed with the local time, appended to one file per kind
 * of row in logDirectory (the directory SensorLogService writes its sensor file to). Kinds: 0 cell
 * changes, 1 locations, 2 activity recognition, 5 pressure, 6 finished trip segments; the leveled
 * log(int, String) rows go to the events file.
 */
package mobi.valterex.sdk.tracking;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class Logger {

    public static final String TAG = "TripRecorder";

    public static final String logDirectory =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "trip_recording";

    private static final String EVENTS_FILE = "events.csv";

    private static String fileName(int type) {
        switch (type) {
            case 0:
                return "cell_data.csv";
            case 1:
                return "location_data.csv";
            case 2:
                return "activity_data.csv";
            case 5:
                return "pressure_data.csv";
            case 6:
                return "trip_segments.csv";
            default:
                return EVENTS_FILE;
        }
    }

    /** Deletes the rows of the previous trip; the sensor file of SensorLogService is kept. */
    public static synchronized void clear() {
        for (int type : new int[] { 0, 1, 2, 5, 6, -1 }) {
            new File(logDirectory, fileName(type)).delete();
        }
    }

    /**
     * Writes one event row with its Android log level (e.g. Log.INFO); failures are only logged.
     */
    public static void log(int level, String message) {
        try {
            append(EVENTS_FILE, level + "," + message);
        } catch (IOException e) {
            Log.e(TAG, "log failed", e);
        }
    }

    /** Writes a message, possibly several lines, as rows of the given kind. */
    public static void log(String message, int type) throws IOException {
        for (String line : message.split("\r?\n")) {
            write(type, line);
        }
    }

    public static void write(int type, String row) throws IOException {
        append(fileName(type), row);
    }

    /**
     * The fields are the ones DebugLog collects: slots 0 and 1 (still empty here) are replaced by
     * the time, the confidences follow.
     */
    public static void logActivity(Context context, String[] fields) {
        StringBuilder sb = new StringBuilder();
        for (int i = 2; i < fields.length; i++) {
            sb.append(fields[i] == null ? "" : fields[i]);
            if (i < fields.length - 1) {
                sb.append(",");
            }
        }
        try {
            write(2, sb.toString());
        } catch (IOException e) {
            Log.e(TAG, "activity log failed", e);
        }
    }

    private static synchronized void append(String name, String row) throws IOException {
        File dir = new File(logDirectory);
        dir.mkdirs();
        FileWriter writer = new FileWriter(new File(dir, name), true);
        try {
            writer.append(TrackingUtils.formatDate(new Date())).append(",").append(row).append("\n");
        } finally {
            writer.close();
        }
    }
}
