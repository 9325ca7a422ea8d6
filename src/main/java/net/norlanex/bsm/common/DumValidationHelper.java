/*
 * Static checks for an account activity, a vehicle type and a zone code; the two objects count as
 * valid only when they are non-null and their id is above zero.
 */
package net.norlanex.bsm.common;

import net.norlanex.bsm.bo.AccountActivity;
import net.norlanex.bsm.bo.VehicleType;

public class DumValidationHelper {

    public static boolean isValidActivity(AccountActivity activity) {

        boolean activityIsValid = false;
        if (activity == null) {
            activityIsValid = false;
        } else {
            if (activity.getActivityId() <= 0) {
                activityIsValid = false;
            } else {
                activityIsValid = true;
            }
        }
        return activityIsValid;
    }

    public static boolean isValidVehicleType(VehicleType vehicleType) {
        return vehicleType != null && vehicleType.getTypeId() > 0;
    }

    /**
     * Null throws NullPointerException. "" fails because \d+ needs at least one digit, and " 12"
     * fails because matches must cover the whole string.
     */
    public static boolean isValidZoneCode(String zoneCode) {
        // només perquè sigui numèric
        return zoneCode.matches("\\d+");
    }
}
