/*
 * Singleton that turns detection results into parking lifecycle effects: departure, searching,
 * arrival (confirmed or suspected), cancelled departure, stationary state and transport mode. When
 * callbacks are enabled, each handler reads ParkingTracker, notifies the DetectionListener from
 * ServiceController and sends a named event. Handlers also log through EventDispatcher, and when
 * trip recording is on they fill the shared ParkingSegment and write to Logger. The active flag
 * brackets one trip: onDeparted sets it and starts the sensors, and arrival or cancellation clears
 * it through resetAfterParked. Those end handlers first try onDeparted when no trip is open, and
 * most steps catch their own exceptions so one failure does not block the rest.
 */
package mobi.valterex.sdk.tracking;

import android.app.Service;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.DetectedActivity;

import java.io.IOException;

import io.predict.sdk.detection.receivers.PhoneUsageReceiver;
import io.predict.sdk.detection.services.sensor.LocationSensorService;
import io.predict.sdk.detection.services.sensor.SensorLogService;
import parking.recording.ParkingSegment;
import parking.recording.TripRecorder;
import parking.recording.TripRecorderListener;

public class ActivityController {

    private static ActivityController instance;


    /**
     * Collects the vacated, searching and parked fields of the current trip across handler calls.
     * Only resetEvent replaces it, so values from an earlier trip stay until then.
     */
    private ParkingSegment event = new ParkingSegment();
    private DwellTimer parkingTimer = new DwellTimer();
    private static final ReceiverFactory receiverFactory = new ReceiverFactory();

    /**
     * True from a processed departure until resetAfterParked; onDeparted uses it to ignore
     * repeated departures.
     */
    private boolean active = false;

    public static synchronized ActivityController getInstance() {
        if (instance != null)
            return instance;

        instance = new ActivityController();
        return instance;
    }


    /**
     * Lets the arrival and cancellation handlers run the departure step first when none was
     * processed. onDeparted may still return early if the tracker is not vacated, which leaves
     * active false.
     */
    private void ensureActive(Context context) {
        if (!isActive()) {
            onDeparted(context);
        }
    }

    /**
     * Swaps the static instance for a fresh one; this object, and any reference a caller still
     * holds, keeps its old state.
     */
    public synchronized void reset() {
        ActivityController.instance = new ActivityController();
        System.gc();
    }

    private ActivityController() {
        active = false;
        DebugLog.logTimestamp("++ ValteRexCallbacks Instance Created");
    }

    public boolean isActive() {
        return active;
    }

    public ParkingSegment getEvent() {
        return event;
    }

    public DwellTimer getParkingTimer() {
        return parkingTimer;
    }

    public ReceiverFactory getReceiverFactory() {
        return receiverFactory;
    }

    /**
     * Registers the device-usage receiver on a service and answers whether low battery pauses the
     * trip recorder; the context of the last service it served is kept for the settings.
     */
    public static class ReceiverFactory {
        private Context context;

        public PhoneUsageReceiver createReceiver(Service service) {
            context = service.getApplicationContext();
            PhoneUsageReceiver receiver = new PhoneUsageReceiver();
            service.registerReceiver(receiver, PhoneUsageReceiver.createFilter());
            return receiver;
        }

        /** On once a battery level below which trip recording pauses has been stored. */
        public boolean isBatteryPauseEnabled() {
            return context != null && Settings2.getInstance(context).getPauseTripRecordingOnMinBattery() > 0;
        }
    }

    public void stopServices(Context context) {
        SensorLogService.stop(context);
        LocationSensorService.stop(context);
        AlarmScheduler.cancelTripRecorderPause(context);
    }

    /**
     * Clearing active here is what allows the next onDeparted to proceed past its guard.
     */
    private void resetAfterParked(Context context) {
        active = false;
        TrackingControl.stopTransportPrediction(context);
        stopServices(context);
    }

    public void resetEvent() {
        event = new ParkingSegment();
    }

    public void onDeparted(Context context) {
        ParkingTracker parkingTracker = ParkingTracker.getInstance();
        // Duplicate departures are dropped while a trip is active, and nothing happens unless
        // ParkingTracker reports the spot as vacated.
        if (active || !parkingTracker.isVacated()) {
            return;
        }
        // The flag is set before any callback or logging, so a repeated call during this work
        // returns at the guard above.
        active = true;
        parkingTracker.updateSessionId(context);

        if (Settings2.getInstance(context).isVacatedDetectionEnabled()) {
            if (TrackingUtils.isCallbackModeAllowed(context)) {
                DetectionListener detectionListener = null;
                // Looking up the known parking zone of the start location is best-effort; on any
                // failure the tracker keeps no start zone.
                try {
                    parkingTracker.setDepartureZone(
                            GeoLookup.getInstance().getNearestParking(context, parkingTracker.getStartLocation()));
                } catch (Exception e) {
                }
                try {
                    detectionListener = ServiceController.getInstance(context).getListener();
                    TripSegment parkingSegment = parkingTracker.createSnapshot(context);
                    if (detectionListener != null) {
                        detectionListener.departed(parkingSegment);
                    }
                    TrackingUtils.sendEvent(context, parkingSegment, "DEPARTED_EVENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // This is logged whenever vacated detection is on, even when callbacks are disabled.
            EventDispatcher.getInstance(context).logVacated(parkingTracker.getStartLocation(),
                    parkingTracker.getStartTime(), parkingTracker.getDetectedType().getLabel());
        }

        parkingTimer = new DwellTimer(); //todo: why a new instance?
        try {
            // The new timer starts at the moment of departure and replaces the one that
            // getParkingTimer returned before.
            parkingTimer.start(context, System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The recorder is switched off while recording is paused and switched on otherwise.
        boolean pausedForStationary = TrackingUtils.isBatteryLow(context);
        if (pausedForStationary) {
            TripRecorder.getInstance().setRecording(false);
        } else {
            TripRecorder.getInstance().setRecording(true);
        }

        // The clearing, the vacated fields and the sensor start below run only when trip recording
        // is enabled and recording is paused.
        if (TrackingControl.isTripRecordingEnabled(context) && pausedForStationary) {
            try {
                Logger.clear();
                // Clears the logger and the cached cell info so the new trip's log starts empty.
                LocationSensorService.lastCellInfo = "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Logger.log(Log.INFO, "tragga_event,vacated_parking,");
                event.vacatedTime = parkingTracker.getStartTime();
                event.vacatedLatitude = parkingTracker.getStartLocation().getLatitude();
                event.vacatedLongitude = parkingTracker.getStartLocation().getLongitude();
                event.vacatedBatteryLevel = TrackingUtils.getBatteryLevel(context);

                // Sensors and the pause alarm start only when the recorder listener is tracking.
                // The alarm stops recording after the configured maximum, and stopServices cancels
                // it again.
                if (TripRecorder.getInstance().getListener().isTracking()) {
                    SensorLogService.start(context);
                    LocationSensorService.start(context);
                    AlarmScheduler.scheduleTripRecorderPause(context, Settings2.getInstance(context).getTripRecordingMaxMillis());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DebugLog.logInterface("departed", parkingTracker.getStartLocation() + ","
                + parkingTracker.getStartTime());
    }

    public void onSearchingParking(Context context, Location location) {
        try {
            DetectionListener detectionListener = ServiceController.getInstance(context).getListener();
            if (detectionListener != null) {
                detectionListener.searchingInPerimeter(location);
            }

            TrackingUtils.sendEvent(context, location, "SEARCHING_PARKING_EVENT");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dispatcher log runs even if the listener call or sendEvent failed above.
        ParkingTracker parkingTracker = ParkingTracker.getInstance();
        EventDispatcher.getInstance(context).logSearching(parkingTracker.getStartLocation(), location,
                parkingTracker.getStartTime());

        if (!TrackingControl.isTripRecordingEnabled(context)) {
            return;
        }

        try {
            Logger.log(Log.INFO, "tragga_event,looking_for_parking,");
            // The searching time is the moment of this call, not the fix time of the location.
            event.searchingTime = System.currentTimeMillis();

            event.searchingLatitude = location.getLatitude();
            event.searchingLongitude = location.getLongitude();
            event.searchingBatteryLevel = TrackingUtils.getBatteryLevel(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDepartureCancelled(Context context, TripValidator.ValidationResult invalidationCode) {
        ensureActive(context);

        // A cancelled departure also drops any pending stationary-after-arrival check.
        AlarmScheduler.cancelStationaryConfirmed(context);

        if (Settings2.getInstance(context).isParkedDetectionEnabled()) {
            ParkingTracker parkingTracker = ParkingTracker.getInstance();
            if (TrackingUtils.isCallbackModeAllowed(context)) {
                DetectionListener detectionListener = null;
                try {
                    detectionListener = ServiceController.getInstance(context).getListener();
                    TripSegment parkingSegment = parkingTracker.createSnapshot(context);
                    if (detectionListener != null) {
                        detectionListener.canceledDeparture(parkingSegment);
                    }
                    TrackingUtils.sendEvent(context, parkingSegment, "CANCELED_DEPARTURE_EVENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The end time passed here is the fix time of the end location.
            EventDispatcher.getInstance(context).logParkingCanceled(invalidationCode, parkingTracker.getStartLocation(),
                    parkingTracker.getEndLocation(), parkingTracker.getStartTime(),
                    parkingTracker.getEndLocation().getTime());
        }

        if (TrackingControl.isTripRecordingEnabled(context)) {
            try {
                Logger.log(Log.INFO, "tragga_event,vacated_parking_cancelled,");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Stats are null because no parking is being recorded. Both calls share one try, so if
            // start throws, resetAfterParked is skipped and active stays true.
            parkingTimer.start(context, System.currentTimeMillis(), null);
            resetAfterParked(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBeingStationary(Context context, boolean isStationary) {
       if (TrackingUtils.isCallbackModeAllowed(context)) {
            try {
                DetectionListener detectionListener = ServiceController.getInstance(context).getListener();
                ParkingTracker parkingTracker = ParkingTracker.getInstance();
                // Uses the snapshot overload that takes the stationary flag; nothing is logged to
                // EventDispatcher for this event.
                TripSegment parkingSegment = parkingTracker.buildSnapshot(isStationary);
                if (detectionListener != null) {
                    detectionListener.beingStationaryAfterArrival(parkingSegment);
                }
                TrackingUtils.sendEvent(context, parkingSegment, "BEING_STATIONARY_AFTER_ARRIVAL_EVENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onActivationFailed(Context context, int failureCode) {
        // Failures while reaching the activation listener are printed, not rethrown.
        try {
            ServiceController.ActivationListener actList = ServiceController.getInstance(context).getActivationListener();
            if (actList != null) {
                actList.onActivationFailed(failureCode);
            }
            DebugLog.logInterface("activationFailed", failureCode + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTransportationDetected(Context context) {
        // Any exception, for example from a null probable activity, ends the handler silently with
        // no listener call or log.
        try {
            DetectionListener detectionListener = ServiceController.getInstance(context).getListener();
            ParkingTracker parkingTracker = ParkingTracker.getInstance();
            TransportDetector activityStats = TransportDetector.getInstance();
            DetectedActivity probableActivity = activityStats.getProbableActivity();
            DebugLog.logMessage("DetectedActivity probableTransport=" + probableActivity.toString());
            // The type becomes BICYCLE only for ON_BICYCLE at confidence 60 or more. Confidence 60
            // switches the type, while 59 leaves the tracker's previous type.
            if (probableActivity.getType() == DetectedActivity.ON_BICYCLE &&
                    probableActivity.getConfidence() >= 60) {
                parkingTracker.setDetectedType(VehicleType2.BICYCLE);
            }
            TripSegment parkingSegment = parkingTracker.createSnapshot(context);
            if (detectionListener != null) {
                detectionListener.detectedTransportationMode(parkingSegment);
            }
            TrackingUtils.sendEvent(context, parkingSegment, "DETECTED_TRANSPORTATION_MODE_EVENT");
            EventDispatcher.getInstance(context).logStmp(parkingSegment);
        } catch (Exception e) {
        }
    }

    public void onVehicleParked(Context context) {
        ensureActive(context);
        DebugLog.logTimestamp("---> onVehicleParked Called");

        ParkingTracker parkingTracker = ParkingTracker.getInstance();

        if (Settings2.getInstance(context).isParkedDetectionEnabled()) {
            if (TrackingUtils.isCallbackModeAllowed(context)) {
                DetectionListener detectionListener = null;
                try {
                    parkingTracker.setArrivalZone(
                            GeoLookup.getInstance().getNearestParking(context, parkingTracker.getEndLocation()));
                } catch (Exception e) {
                }

                try {
                    detectionListener = ServiceController.getInstance(context).getListener();
                    TripSegment parkingSegment = parkingTracker.createSnapshot(context);
                    // The arrival snapshot is stored statically in ParkingTracker before listeners
                    // see it.
                    ParkingTracker.setSnapshot(parkingSegment);
                    if (detectionListener != null) {
                        detectionListener.arrived(parkingSegment);
                    }
                    TrackingUtils.sendEvent(context, parkingSegment, "ARRIVED_EVENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            EventDispatcher.getInstance(context).logParked(parkingTracker.getStartLocation(),
                    parkingTracker.getEndLocation(), parkingTracker.getStartTime(), parkingTracker.getEndTime(),
                    parkingTracker.getDetectedType().getLabel());
        }

        // The same UsageStats object goes to the timer and is later attached to the parked segment
        // as extras.
        UsageStats stats = new UsageStats();
        try {
            parkingTimer.start(context, System.currentTimeMillis(), stats);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Parked fields are filled only when trip recording is enabled and the recorder is not
        // currently recording; the parked time is the fix time of the end location.
        if (TrackingControl.isTripRecordingEnabled(context) && !TripRecorder.getInstance().isRecording()) {
            try {
                Logger.log(Log.INFO, "tragga_event,vehicle_parked,");
                event.parkedTime = parkingTracker.getEndLocation().getTime();
                event.parkedLatitude = parkingTracker.getEndLocation().getLatitude();
                event.parkedLongitude = parkingTracker.getEndLocation().getLongitude();
                event.parkedBatteryLevel = TrackingUtils.getBatteryLevel(context);
                event.extras = stats;

                // Only a segment that passes isValidSegment is written: a CSV header line and its
                // row, logged at level 6. It is then handed to the recorder listener along with
                // its tracking flag.
                if (TrackingUtils.isValidSegment(event)) {
                    StringBuilder message = new StringBuilder(100)
                            .append(ParkingSegment.csvHeader(","))
                            .append("\n").append(event.toCsvRow(",", context));

                    try {
                        Logger.log(message.toString(), 6);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    TripRecorderListener diaryListener = TripRecorder.getInstance().getListener();
                    diaryListener.onSegmentEnded(event, diaryListener.isTracking());
                }
            } catch (Exception e) {
            }
        }

        // Runs on every arrival, whatever happened above, ending the trip and stopping the
        // sensors.
        resetAfterParked(context);

        try {
            // This snapshot is built after the reset, and the local TrackingEvent named event
            // shadows the ParkingSegment field.
            TripSegment parkingSegment = parkingTracker.createSnapshot(context);

            TrackingEvent event = new TrackingEvent(parkingSegment);
            GeoLookup.getInstance().processEvent(context, event);
        } catch (Exception e) {

        }
    }

    public void onVehicleParkedSuspected(Context context) {
        ensureActive(context);
        DebugLog.logTimestamp("---> onVehicleParkedSuspected Called");
        ParkingTracker parkingTracker = ParkingTracker.getInstance();
        // Suspected arrivals do nothing when parked detection or callbacks are off, and they never
        // clear active. The trip therefore stays open for a later confirmed arrival or
        // cancellation.
        if (!Settings2.getInstance(context).isParkedDetectionEnabled()
                || !TrackingUtils.isCallbackModeAllowed(context)) {
            return;
        }
        DetectionListener detectionListener = null;
        try {
            parkingTracker.setArrivalZone(
                    GeoLookup.getInstance().getNearestParking(context, parkingTracker.getEndLocation()));
        } catch (Exception e) {
        }

        try {
            detectionListener = ServiceController.getInstance(context).getListener();
            TripSegment parkingSegment = parkingTracker.createSnapshot(context);
            if (detectionListener != null) {
                detectionListener.suspectedArrival(parkingSegment);
            }
            TrackingUtils.sendEvent(context, parkingSegment, "SUSPECTED_ARRIVAL_EVENT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
