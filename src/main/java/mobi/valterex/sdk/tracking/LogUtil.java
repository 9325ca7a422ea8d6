package mobi.valterex.sdk.tracking;

import android.util.Log;

/**
 * Error log of the request classes; the message is a String.format pattern.
 */
public class LogUtil {
    public static final String TAG = "TrackingApi";

    public static void error(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }
}
