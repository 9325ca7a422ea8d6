/*
 * Detection state for when no trip is in progress: it turns a vehicle or bicycle activity reading
 * into the start of a new trip. On that event it resets the ActivityController and the tracker's
 * recent readings, cancels a parking alarm if alarms are enabled, and rebuilds the tracker's zones
 * from stored parkings. It then resets the tracker, starts TransportDetector accumulation and
 * transport prediction, and switches the state machine on. Location updates received while idle
 * are stored as the trip's start location before the base class handles them.
 */
package mobi.valterex.sdk.tracking;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.google.android.gms.location.DetectedActivity;

import io.predict.sdk.detection.services.PeriodicCheck;
import parking.logging.TripLog;

import java.util.ArrayList;
import java.util.Queue;

public class IdleState extends DetectionState {

	@Override
	public void onActivityEvent(DetectionStateMachine stateMachine, Context context, DetectedActivity activity) {

		ParkingTracker tracker = ParkingTracker.getInstance();
		Settings2 settings = Settings2.getInstance(context);

		int presumedState = activity.getType();

		// Only IN_VEHICLE and ON_BICYCLE leave the idle state; every other activity type is
		// ignored here.
		if (presumedState == DetectedActivity.IN_VEHICLE|| presumedState == DetectedActivity.ON_BICYCLE) {
			ActivityController.getInstance().reset();
			tracker.clearRecentActivities();
			tracker.setVacated(true);

			if (settings.isAlarmEnabled()) {
				AlarmScheduler.cancelParking(context);
			}

			// Zones are rebuilt here, before the tracker reset below, from the parkings held in
			// LocationStore.
			updateZones(context);

			TripLog.log("VACATED_DETECTED_BY_ACTIVITY_RECOGNITION.", TripLog.traceEnabled);

			resetTracker(context, "STARTING_POINT");

			// The start time is set 40 s (40000 ms) before the moment the activity is handled.
			long startTime = System.currentTimeMillis() - 40000L;
			tracker.setStartTime(startTime);

			// TransportDetector.start zeroes its confidence sums, so the later probable-activity
			// result covers only readings from this trip onward.
			TransportDetector.getInstance().start();
			TrackingControl.startTransportPrediction(context, EventType.VACATED);
			// The next state is 2 when callbacks are sent without location, otherwise 1.
			int state = Settings2.getInstance(context).isCallbackWithoutLocation() ? 2 : 1;

			stateMachine.changeState(context, state, true);
		}
	}

	/**
	 * Clusters the stored parking samples with ClusterBuilder and hands the resulting clusters to
	 * the tracker as its zones.
	 */
	private void updateZones(Context context) {
		if (Settings2.getInstance(context) != null) {
			LocationStore storage = LocationStore.getInstance(context);
			Queue<LocationSample> locations = storage.getParkings();
			ArrayList<LocationCluster> clusters = ClusterBuilder.buildClusters(locations);

			ParkingTracker.getInstance().setZones(clusters);
		}
	}

	@Override
	public void onLocationUpdate(Context context, PeriodicCheck periodicCheck, Location location, Handler handler, String checkId) {
		try {
			ParkingTracker tracker = ParkingTracker.getInstance();
			// Each location seen while idle overwrites the start location, so the last fix before
			// departure becomes the trip's origin.
			tracker.setStartLocation(location);


			super.onLocationUpdate(context, periodicCheck, location, handler, checkId);
		} catch (Exception e) {
			// Any exception from the update is logged and swallowed, so it does not reach the
			// caller.
			DebugLog.logException(e);
		}
	}

	@Override
	public void onServiceStarted(Context context) {
		startTracking(context);
	}

	@Override
	public String getStateName() {
		return "IDLE";
	}
}
