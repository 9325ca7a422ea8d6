/*
 * Static wrappers that pass a tag and a message to LogHelper's debug, error, info and warning
 * methods.
 */
package app.common;

import net.norlanex.bsm.apparkbcncore.helper.LogHelper;

public class AppLogger {

    public static void logDebug(String tag, String text) {
        LogHelper.d(tag, text);
    }

    public static void logError(String tag, String text) {
        LogHelper.e(tag, text);
    }

    public static void logInfo(String tag, String text) {
        LogHelper.i(tag, text);
    }

    public static void logWarn(String tag, String text) {
        LogHelper.w(tag, text);
    }

}
