package app.chrono;

/**
 * Lifecycle states of the chronometer; UNKNOWN is never assigned by ChronoManager.
 */
public enum ChronoState {
    UNKNOWN,
    /**
     * not running
     */
    STOPPED,
    /**
     * paused
     */
    PAUSED,
    /**
     * running
     */
    RUNNING
}
