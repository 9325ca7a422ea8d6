/*
 * Callbacks ChronoManager sends its listener on each tick, on the alert, on pause start and end,
 * and at the finish.
 */
package app.chrono;

public interface ChronoListener {

    void onNotifyChronoAlarm();

    void onNotifyChronoEndEvent(boolean noTicket);

    void onNotifyChronoPauseEndEvent();

    void onNotifyChronoPauseStartEvent();

    void onNotifyChronoTickEvent();
}
