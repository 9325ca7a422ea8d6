package net.norlanex.bsm.apparkbcncore.helper;

import android.os.Build;

/**
 * Builds device and OS description strings from the static Build fields.
 */
public class DeviceHelper {

    /**
     * Gets the device model in string format
     * @return string with the device model
     */
    public String getDeviceModel() {
        return Build.MANUFACTURER + " - " + Build.MODEL;
    }

    /**
     * Gets the formatted current version information of Android
     * @return string with the information
     */
    public String getFormattedSystemVersion() {
        // Gives a result such as "8.0.0 (26)", with the release name followed by the API level.
        return Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
    }
}
