/*
 * Singleton that estimates, over a trip, whether the user travelled by vehicle or by bicycle.
 * Between start and stop it adds the confidence of every probable activity in each recognition
 * result to a per-type sum, and it counts the results. getProbableActivity divides the vehicle and
 * bicycle sums by the number of results to get their average confidences and returns whichever is
 * higher. start must run first, both to zero the sums and to enable accumulation. IdleState calls
 * it when a trip begins.
 */
package mobi.valterex.sdk.tracking;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

public class TransportDetector {
	private static TransportDetector instance = new TransportDetector();
	/**
	 * The counter fields hold summed confidence values, not numbers of occurrences; only
	 * activitiesCount counts results.
	 */
	private int unknownCount;
	private int tiltingCount;
	private int walkingCount;
	private int runningCount;
	private int inVehicleCount;
	private int onBicycleCount;
	private int onFootCount;
	private int stillCount;
	private int activitiesCount;
	private Boolean active = false;

	private TransportDetector() {
	}

	public static TransportDetector getInstance() {
		return instance;
	}


	/** Sumuje pewności wykrytych aktywności, gdy detektor jest aktywny. */
	public void onActivityResult(ActivityRecognitionResult result) {
		// Results that arrive before start or after stop are dropped.
		if (!active) {
			return;
		}

		// Counts results, not activities, so the later averages are per result and a type missing
		// from a result counts as 0 confidence for it.
		this.activitiesCount++;

		for (DetectedActivity activity : result.getProbableActivities()) {

			this.addConfidence(
					activity.getType(),
					activity.getConfidence());
		}
	}

	public void start() {
		DebugLog.logMessage("PROBABLE_TRANSPORT START");

		// Resets the per-type sums and activitiesCount.
		inVehicleCount = onBicycleCount = onFootCount = stillCount = unknownCount = tiltingCount = walkingCount = runningCount = activitiesCount = 0;
		active = true;
	}

	public void stop() {
		DebugLog.logMessage("PROBABLE_TRANSPORT STOP");

		active = false;
	}

	private void addConfidence(int type, int confidence) {
		// Types without a case here, such as unrecognised activity codes, are ignored.
		switch(type) {
			case DetectedActivity.IN_VEHICLE:
				this.inVehicleCount += confidence;
				break;
			case DetectedActivity.ON_BICYCLE:
				this.onBicycleCount += confidence;
				break;
			case DetectedActivity.ON_FOOT:
				this.onFootCount += confidence;
				break;
			case DetectedActivity.RUNNING:
				this.runningCount += confidence;
				break;
			case DetectedActivity.STILL:
				this.stillCount += confidence;
				break;
			case DetectedActivity.TILTING:
				this.tiltingCount += confidence;
				break;
			case DetectedActivity.UNKNOWN:
				this.unknownCount += confidence;
				break;
			case DetectedActivity.WALKING:
				this.walkingCount += confidence;
				break;
		}
	}

	public DetectedActivity getProbableActivity() {

		DebugLog.logMessage("ProbableTransport InVehicle=" + this.inVehicleCount + " OnBicycle=" + this.onBicycleCount);

		// With neither sum positive it returns UNKNOWN at confidence 0, which also keeps the
		// division below from running with a zero result count.
		if (inVehicleCount == 0 && onBicycleCount == 0) {
			return new DetectedActivity(DetectedActivity.UNKNOWN, 0);
		}

		int activity = 0;
		// Integer division; for example a vehicle sum of 150 over 4 results gives 37.
		int vehicle = this.inVehicleCount / this.activitiesCount;
		int bicycle = this.onBicycleCount / this.activitiesCount;

		DebugLog.logMessage("vehicleConfidence=" + vehicle + " bicycleConfidence=" + bicycle + " activitiesCount=" + this.activitiesCount);

		// Ties go to IN_VEHICLE.
		if (vehicle >= bicycle) {
			activity = DetectedActivity.IN_VEHICLE;
			return new DetectedActivity(activity, vehicle);
		} else {
			activity = DetectedActivity.ON_BICYCLE;
			return new DetectedActivity(activity, bicycle);
		}
	}
}
