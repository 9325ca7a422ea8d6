/*
 * Runs a parking-time chronometer for one ticket. startParkingChrono records the device start time
 * and turns the ticket's server dates into an offset, a maximum and pause bounds. It then starts a
 * one-thread executor that runs TickTask every 500 ms. Each tick recomputes counterTicks from the
 * device time elapsed since the start, moves the state between RUNNING and PAUSED, and forwards
 * tick, alert and pause events to the listener. A run ends through stopChrono, or in a tick once
 * the counter passes the maximum; finishChrono then shuts the executor down, sets the application
 * stop flag and reports the end. Tick work and stopChrono hold this object's monitor.
 */
package app.chrono;

import app.common.AppLogger;
import app.common.ChronoOffsetCalculator;
import app.common.ChronoStopFlag;
import app.time.DateUtils2;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.bo.ParkingTicket;

public class ChronoManager {

    private final String tag = ChronoManager.class.getCanonicalName();

    // chrono
    private static final long SOPPET_CHRONO_GAP_IN_TICKS = 590000000;
    /**
     * Receives every event. Each call checks it for null, so a manager without a listener still
     * counts.
     */
    ChronoListener listener = null;
    /**
     * Non-null only between startTimer and stopTimer. startTimer creates an executor only when
     * this is null, so repeated starts never stack two schedules.
     */
    private ScheduledExecutorService timer = null;
    // state data
    private ChronoState state;

    // countdown
    private long startTime = 0L;
    /**
     * Ticks already counted before this device start, added to every counter value. Its value
     * comes from ChronoOffsetCalculator.
     */
    private long offsetTicks = 0L;
    /**
     * Holds -1 until a tick computes it, and again after reset. finishChrono puts the last value
     * back only when the run ended at the maximum.
     */
    private long counterTicks = -1L;
    /**
     * The pause bounds are on the same scale as the device ticks elapsed since startTime, so they
     * are compared directly with that elapsed time. Both are 0 when there is no pause.
     */
    private long pauseStartTicks = 0L;
    private long pauseEndTicks = 0L;
    /**
     * A value of -1 means no run is configured, and TickTask does nothing until a start sets it.
     * reset leaves it unchanged.
     */
    private long maxTicks = -1L;
    /**
     * Ensures onNotifyChronoAlarm fires once per alert setting and run; setAlertMinutes and reset
     * clear it.
     */
    private boolean alarmFired = false;
    /**
     * Minutes before the maximum at which the alarm fires. A value of 0 or less, such as the
     * initial -1, disables the alarm.
     */
    private int alertMinutes = -1;


    /**
     * Begins in STOPPED so that startParkingChrono is accepted at once. No timer exists until a
     * start.
     */
    public ChronoManager(ChronoListener listenerToSet) {
        super();

        AppLogger.logDebug(tag, "#### CustomChronoManager");

        this.listener = listenerToSet;

        // Initialization of the state machine
        setState(ChronoState.STOPPED);
    }

    /**
     * Runs only while RUNNING. It sends a tick event, then fires the alarm once when the time left
     * drops below alertMinutes times 600,000,000 ticks. Example: maxTicks 36,000,000,000, counter
     * 34,000,000,000 and 5 alert minutes leave 2,000,000,000, which is below 3,000,000,000, so the
     * alarm fires.
     */
    private void checkAlarm( ) {
        // chronometer activity
        if (getState() == ChronoState.RUNNING ) {
            // update counter
            if (listener != null) {
                listener.onNotifyChronoTickEvent();
            }
            // soppet alarm
            if (!alarmFired && alertMinutes > 0
                    && ((maxTicks - counterTicks) < alertMinutes * 10000L * 60000L)) {
                alarmFired = true;
                if (listener != null) {
                    listener.onNotifyChronoAlarm();
                }
            }
        }
    }

    /**
     * Stops the executor, which also sets STOPPED, and clears the counters. With sendFlag set, it
     * records how the run ended and tells the listener. Every caller in this class passes true.
     */
    private void finishChrono(boolean sendFlag, boolean max) {
        stopTimer();
        // reset sets counterTicks to -1. The saved value is put back only for an end at the
        // maximum, so getCounterTicks still shows the final count in that case.
        long endTicks = counterTicks;
        reset();
        if (max) {
            counterTicks = endTicks;
        }

        if (sendFlag) {
            if (max)
                ParkingApplication.setStopChronoFlag(ChronoStopFlag.eSoppetFlagMax);
            else
                ParkingApplication.setStopChronoFlag(ChronoStopFlag.eSoppetFlagNoMax);

            // notifyChronoEnd reports only in STOPPED, which stopTimer above has just set. The max
            // argument reaches the listener as noTicket.
            notifyChronoEnd(max);
        }
    }

    // send message onPauseEndEvent
    private void onPauseEnd() {
        AppLogger.logDebug(tag,"### CustomChronoManager: CHRONOMETER PAUSE END");
        ChronoState chronometrMachineState = state;

        // The tick calls this before switching the state to RUNNING, so the PAUSED check passes
        // for a pause that is just ending.
        if (chronometrMachineState == ChronoState.PAUSED) {
            if (listener != null) {
                // notify to actual listener
                listener.onNotifyChronoPauseEndEvent();
            }
        }
    }

    // send message onPauseStartEvent
    private void onPauseStart() {
        AppLogger.logDebug(tag,"### CustomChronoManager: CHRONOMETER PAUSE START");
        ChronoState chronometrMachineState = state;

        // The tick sets PAUSED before calling this. Any other state only logs a warning.
        if (chronometrMachineState == ChronoState.PAUSED) {
            if (listener != null) {
                // notify to actual listener
                listener.onNotifyChronoPauseStartEvent();
            }
        } else {
            AppLogger.logWarn(tag,"## processChronometerPause UNEXPECTED: " + chronometrMachineState);
        }
    }

    private void recordStartTime() {
        // This device tick anchors both the tick counter and getServerCurrentTimeInTicks. It is
        // logged twice, once formatted and once raw.
        this.startTime = DateUtils2.currentTicks();

        String formattedDate = DateUtils2.formatMinutes(DateUtils2.fromTicks(startTime));

        AppLogger.logWarn(tag,"#### Chrono StartingTime startingTime: " + formattedDate);
        AppLogger.logWarn(tag,"#### Chrono StartingTime startingTime: " + startTime);
    }

    private void startTimer() {
        AppLogger.logDebug(tag,"#### startTimer");
        // The initial delay is 0, so the first tick runs right away, then every 500 ms. At a fixed
        // rate, a slow tick delays later ones; they never overlap.
        if (timer == null) {
            timer = Executors.newScheduledThreadPool(1);
            TickTask mTick = new TickTask();

            if (timer != null) {
                timer.scheduleAtFixedRate(mTick, 0, 500L, TimeUnit.MILLISECONDS);
            }
        }
    }

    private void stopTimer() {
        AppLogger.logDebug(tag,"stopTimer");
        // Sets STOPPED even when no timer exists. shutdownNow cancels the schedule and interrupts
        // a tick in progress.
        this.setState(ChronoState.STOPPED);
        if (timer != null && !timer.isTerminated()) {
            timer.shutdownNow();
            timer = null;
        }
    }

    private class TickTask implements Runnable {
        @Override
        public void run() {
            // Locks the same monitor as stopChrono, so a tick and an explicit stop never update
            // the counters at the same time.
            synchronized (ChronoManager.this) {
            // A tick that waited here while its timer was shut down does nothing.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            // chronometer activity
            if (maxTicks >= 0) {
                // Device ticks elapsed since recordStartTime, on the same scale as the pause
                // bounds.
                long counterUpdateTime = DateUtils2.currentTicks() - getStartTime();
                // Workaround: force the end once the counter goes far past the maximum
                if (counterTicks >= maxTicks + SOPPET_CHRONO_GAP_IN_TICKS) {
                    AppLogger.logDebug(tag,"run() mCounterTimeinTicks: " + counterTicks);
                    AppLogger.logDebug(tag,"run() mMaxTimeInTicks: " + maxTicks);
                    AppLogger.logDebug(tag,"run() mTicketcloseWorkAround: " + SOPPET_CHRONO_GAP_IN_TICKS);

                    counterTicks = maxTicks;

                    finishChrono(true, true);
                } else {
                    // Counter rules, using pause 1000–3000 and offset 500. Before the pause,
                    // elapsed 800 gives 800 + 500 = 1300. Inside it, elapsed 2000 freezes the
                    // count at 1000 + 500 = 1500. After it, elapsed 4000 gives 4000 - 2000 + 500 =
                    // 2500. With no pause both bounds are 0, so only elapsed 0 uses the first
                    // branch, and later ticks use the last one with a zero-length pause.
                    if (counterUpdateTime <= pauseStartTicks) {
                        // not in pause
                        counterTicks = counterUpdateTime + offsetTicks;
                        ChronoState previous = state;
                        setState(ChronoState.RUNNING);
                        checkAlarm( );
                    } else if (counterUpdateTime > pauseStartTicks && counterUpdateTime < pauseEndTicks) {
                        // we're not concerned about the value, just we want to refresh the previous state
                        ChronoState previous = getState();
                        // PAUSED is set before onPauseStart because that method checks it.
                        // Comparing with the previous state limits the event to the first paused
                        // tick.
                        setState(ChronoState.PAUSED);
                        counterTicks = pauseStartTicks + offsetTicks;
                        // not fired again in the following ticks
                        if (previous != ChronoState.PAUSED) {
                            onPauseStart();
                        }
                    } else if (counterUpdateTime >= pauseEndTicks) {
                        // pause is ended
                        counterTicks = counterUpdateTime - (pauseEndTicks - pauseStartTicks) + offsetTicks;
                        // onPauseEnd must run before setState(RUNNING), since it only notifies
                        // while the state is still PAUSED.
                        if (getState() == ChronoState.PAUSED) {
                            onPauseEnd();
                        }
                        setState(ChronoState.RUNNING);
                        checkAlarm( );
                        // just in case we have to close chrono when time exceed
                        if (counterTicks > maxTicks) {
                            // The run ends as soon as the counter passes maxTicks. This branch is
                            // also the one every run without a pause reaches.
                            finishChrono(true, true);
                        }
                    }
                }
            }
            }
        }
    }

    /***
     * Starts the counter without a pause
     */
    private void startTimed(long offsetTime, long maxTimeInTicks) {
        AppLogger.logDebug(tag,"####start maxTimeInticks: " + maxTimeInTicks);
        AppLogger.logDebug(tag,"#### start offset in ticks: " + offsetTime);

        // reset clears offset, counter and the alarm flag; the alert minutes survive a restart.
        reset();

        // Both pause bounds are 0, which sends every tick after elapsed 0 through the after-pause
        // formula with nothing subtracted.
        this.offsetTicks = offsetTime;
        this.maxTicks = maxTimeInTicks;
        this.pauseStartTicks = 0l;
        this.pauseEndTicks = 0l;

        // timer controller
        startTimer();
    }

    private void startWithPauses(long offsetTimeInTics, long maxTimeInTicks, long initPauseInTicks, long endPauseInTicks) {
        AppLogger.logDebug(tag,"#### start offset in ticks: " + offsetTimeInTics);
        AppLogger.logDebug(tag,"####start maxTimeInticks: " + maxTimeInTicks);
        AppLogger.logDebug(tag,"####start initPauseInTicks: " + initPauseInTicks);
        AppLogger.logDebug(tag,"####start endPauseInTicks: " + endPauseInTicks);

        // Clears the offset, the counter and the alarm flag before the new bounds are set.
        // alertMinutes is kept.
        reset();

        offsetTicks = offsetTimeInTics;
        maxTicks = maxTimeInTicks;
        pauseStartTicks = initPauseInTicks;
        pauseEndTicks = endPauseInTicks;

        // timer controller
        startTimer();
    }

    /**
     * Does nothing without a ticket, session data and mobile context, or when the ticket base time
     * is not above 0. In those cases recordStartTime has still run, but no timer starts.
     */
    private void startParkingChronoInternal(ParkingTicket ticket) {
        AppLogger.logDebug(tag,"#### startParkingChronoInternal");
        if (ticket != null && SessionManager.getSessionData() != null
				&& SessionManager.getSessionData().getMobileContext() != null) {
            AppLogger.logDebug(tag,"#### startParkingChronoInternal processing");

            long offsetTime = 0;

            // The mobile-context base time is only logged here. The pause offsets are taken from
            // the ticket's own base time.
            long baseDateTimeInTicks = SessionManager.getSessionData().getMobileContext().getBaseDateTimeInTicks();

            // update alert time
            long ticketbaseDateTime = ticket.getTicketBaseDateTime();

            if (ticketbaseDateTime > 0) {

                // setAlertMinutes is called only on a change of the alert setting.
                if (alertMinutes != SessionManager.getAlert()){
                    // Calling setAlertMinutes clears alarmFired. Skipping the call when the value
                    // is unchanged keeps an alarm that has already fired from firing again.
                    setAlertMinutes(SessionManager.getAlert());
                }

                long maxTimeInTicks = ticket.getMaxEffectiveParkingTimeInTicks();
                long initPauseServerTime = ticket.getServerPauseStartDateInTicks();
                long finPauseServerTime = ticket.getServerPauseEndDateInTicks();
                long effectiveStartTime = ticket.getEffectiveStartDateInTicks();
                // The auto-end date is only logged. The run's end comes from maxTimeInTicks.
                long autoEndServerTime = ticket.getServerAutoEndDateInTicks();

                offsetTime = ChronoOffsetCalculator.calculateOffsetTime(ticketbaseDateTime, initPauseServerTime, finPauseServerTime, effectiveStartTime);

                AppLogger.logInfo(tag,"#### startParkingChrono ticketbaseDateTime: " + DateUtils2.formatDateTime(DateUtils2.fromTicks(ticketbaseDateTime), "dd/MM/yyyy HH:mm:ss"));
                AppLogger.logInfo(tag,"#### startParkingChrono baseDateTime: " + DateUtils2.formatDateTime(DateUtils2.fromTicks(baseDateTimeInTicks), "dd/MM/yyyy HH:mm:ss"));
                AppLogger.logInfo(tag,"#### startParkingChrono effectiveStartTime: " + DateUtils2.formatDateTime(DateUtils2.fromTicks(effectiveStartTime), "dd/MM/yyyy HH:mm:ss"));
                AppLogger.logInfo(tag,"#### startParkingChrono initPauseServerTime: " + DateUtils2.formatDateTime(DateUtils2.fromTicks(initPauseServerTime), "dd/MM/yyyy HH:mm:ss"));
                AppLogger.logInfo(tag,"#### startParkingChrono endPauseServerTime: " + DateUtils2.formatDateTime(DateUtils2.fromTicks(finPauseServerTime), "dd/MM/yyyy HH:mm:ss"));
                AppLogger.logInfo(tag,"#### startParkingChrono autoEndServerTime: " + DateUtils2.formatDateTime(DateUtils2.fromTicks(autoEndServerTime), "dd/MM/yyyy HH:mm:ss"));
                AppLogger.logInfo(tag,"#### startParkingChrono offsetTime in seconds: " + DateUtils2.ticksToSeconds(offsetTime));

                long pauseStartInTicks = 0;

                // Ajustem la pausa a la diferencia amb el basetime
                if (initPauseServerTime != 0 && initPauseServerTime > ticketbaseDateTime) {
                    // Makes the pause times relative to the ticket base time. Example: base 10,000
                    // with a pause from 12,000 to 15,000 gives bounds 2,000 and 5,000.
                    pauseStartInTicks = initPauseServerTime - ticketbaseDateTime;
                }
                long pauseEndInTicks = 0;
                // Ajustem la fin de pausa a la diferencia amb el basetime
                if (finPauseServerTime != 0 && finPauseServerTime > ticketbaseDateTime) {
                    // If the pause began before the base time, its start stays 0, so the chrono
                    // stays paused from its first tick until the end offset.
                    pauseEndInTicks = finPauseServerTime - ticketbaseDateTime;
                }

                // If pause
                if ((pauseEndInTicks - pauseStartInTicks) > 0) {
                    // Only a pause of positive length uses the pause path. Equal or reversed
                    // bounds start without a pause.
                    this.startWithPauses(offsetTime, maxTimeInTicks, pauseStartInTicks, pauseEndInTicks);
                } else {
                    this.startTimed(offsetTime, maxTimeInTicks);
                }
            }


        }

    }

    public Calendar getServerCalendar() {

        // Server time to calendar
        Calendar actualServerTime = DateUtils2.fromTicks(getServerCurrentTimeInTicks());

        AppLogger.logWarn(tag,"Estimate Server Current Time: " + DateUtils2.formatMinutes(actualServerTime));
        return actualServerTime;
    }

    public long getServerCurrentTimeInTicks() {
        if (SessionManager.getSessionData() != null 	&& SessionManager.getSessionData().getMobileContext() != null) {
            long baseTimeInTicks = SessionManager.getSessionData().getMobileContext().getBaseDateTimeInTicks();
            long startTime = getStartTime();
            long actualDeviceTime = DateUtils2.currentTicks();
            // Estimates server time as the base time plus the device ticks since the start.
            // Example: base 1,000,000, start 200 and now 700 give 1,000,500. This only holds after
            // recordStartTime has run.
            long currentTimeInTicks = actualDeviceTime - startTime + baseTimeInTicks;

            AppLogger.logDebug(tag,"# getServerCurrentTimeInTicks startServerTime: " + DateUtils2.formatMinutes(DateUtils2.fromTicks(baseTimeInTicks)));
            return currentTimeInTicks;
        }
        return 0;
    }

    public long getStartTime() {
        return startTime;
    }

    public ChronoState getState() {
        return state;
    }

    public boolean isPaused() {
        return getState() == ChronoState.PAUSED;
    }

    public boolean isStopped() {
        return getState() == ChronoState.STOPPED;
    }

    /***
     * Reset the state of the counter
     */
    public void reset() {
        // Leaves maxTicks, the pause bounds, alertMinutes, the state and the timer unchanged. A
        // running timer keeps ticking and rebuilds the counter from offset 0.
        AppLogger.logDebug(tag,"reset");
        offsetTicks = 0;
        counterTicks = -1;
        alarmFired = false;
    }

    /***
     * Stops the chrono if it is not already stopped
     */
    public synchronized void stopChrono() {
        if (getState() != ChronoState.STOPPED) {
            // Ends with the no-max flag. counterTicks stays at -1, because finishChrono puts it
            // back only for an end at the maximum.
            finishChrono(true, false);
        }
    }

    public void setAlertMinutes(int alertMinutes) {
        AppLogger.logDebug(tag,"#### alertChanged: " + alertMinutes);
        // Clearing the flag lets the new threshold fire even when the old one already did.
        alarmFired = false;
        this.alertMinutes = alertMinutes;
    }

    /***
     * Starts the chrono for the given ticket
     */
    public void startParkingChrono(ParkingTicket ticket) {
        AppLogger.logDebug(tag,"#### startParkingChrono: status: " + this.getState());
        // Accepted only from STOPPED or UNKNOWN, and ignored during a run. The state stays STOPPED
        // until the first tick sets RUNNING.
        if (getState() != ChronoState.RUNNING && getState() != ChronoState.PAUSED) {
            recordStartTime();
            startParkingChronoInternal(ticket);
        }
    }

    private void notifyChronoEnd(boolean noTicket) {
        ChronoState chronometrMachineState = state;

        // Called only from finishChrono after stopTimer, so in this class the check always passes.
        if (chronometrMachineState == ChronoState.STOPPED) {
            if (listener != null) {
                listener.onNotifyChronoEndEvent(noTicket);
            }
        }
    }

    public long getCounterTicks() {
        // The value is -1 before the first tick and after a reset or an ordinary stop.
        return counterTicks;
    }

    private void setState(ChronoState state) {
        this.state = state;
    }

    public long getMaxTicks() {
        return maxTicks;
    }
}
