package app.common;

/**
 * Why the chrono stopped, stored through ParkingApplication; Off is the default.
 */
public enum ChronoStopFlag {
    eSoppetFlagOff,
    /**
     * not running and notify event
     */
    eSoppetFlagNoMax,
    /**
     * not running and notify event max
     */
    eSoppetFlagMax;
}
