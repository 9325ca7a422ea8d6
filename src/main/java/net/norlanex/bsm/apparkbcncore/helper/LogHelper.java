package net.norlanex.bsm.apparkbcncore.helper;

import android.util.Log;

/**
 * Static logging facade. Debug, info and verbose output is dropped unless debug is enabled, while
 * errors and warnings are always logged.
 */
public final class LogHelper {

    private static final String TAG = "LogHelper";

    /**
     * False until setDebugEnabled is called, so early debug output is dropped.
     */
    private static boolean mDebugEnabled;

    private LogHelper() {
        throw new AssertionError("LogHelper can't be instantiated");
    }

    public static void d(String tag, String message) {
        if (mDebugEnabled) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void i(String tag, String message) {
        if (mDebugEnabled) {
            Log.i(tag, message);
        }
    }

    public static boolean isDebugEnabled() {
        return mDebugEnabled;
    }

    /**
     * Creates the proper tag for a class to pass in further methods
     * @param clazz class to extract the tag from
     * @return a string which is the log tag
     */
    public static String makeLogTag(Class clazz) {
        return clazz.getCanonicalName();
    }

    /**
     * Enables logging the application
     * @param enable flag to enable or not logging
     */
    public static void setDebugEnabled(boolean enable) {
        mDebugEnabled = enable;
        // Only printed when logging has just been enabled.
        v(TAG, "Initialized logging system");
    }

    public static void v(String tag, String message) {
        if (mDebugEnabled) {
            Log.v(tag, message);
        }
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    /**
     * Gated on the debug flag, unlike e and w.
     */
    public static void wtf(String tag, String message) {
        if (mDebugEnabled) {
            Log.wtf(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable exception) {
        Log.e(tag, message, exception);
    }

    public static void w(String tag, String message, Throwable exception) {
        Log.w(tag, message, exception);
    }

    /**
     * This overload goes through Log.e, not Log.wtf, and is also gated on the debug flag.
     */
    public static void wtf(String tag, String message, Throwable tr) {
        if (mDebugEnabled) {
            Log.e(tag, message, tr);
        }
    }
}
