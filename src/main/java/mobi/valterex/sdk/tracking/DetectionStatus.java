/*
 * Lists the states ServiceController.getStatus can return; it reports ACTIVE whenever the service
 * runs and otherwise checks the next three in declared order before falling back to IN_ACTIVE.
 */
package mobi.valterex.sdk.tracking;

public enum DetectionStatus {
    /**
     * Tracking service is running
     */
    ACTIVE,
    /**
     * Parking detection is enabled but location is disabled in the Android settings
     */
    LOCATION_DISABLED,
    /**
     * Parking detection is enabled and airplane mode is on, which blocks the parking detection
     */
    AIRPLANE_MODE_ENABLED,
    /**
     * Parking detection is enabled but app has no location permission
     */
    INSUFFICIENT_PERMISSION,
    /**
     * Parking detection is not enabled or the tracking service is not running
     */
    IN_ACTIVE
}
