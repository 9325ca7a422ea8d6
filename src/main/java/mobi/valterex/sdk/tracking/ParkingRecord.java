package mobi.valterex.sdk.tracking;

import com.google.android.gms.maps.model.LatLng;

/**
 * One known parking place: the representing event, the merged visit count, the average duration
 * in seconds and whether it is a night (home) or day (work) place.
 */
public class ParkingRecord {
	private TrackingEvent event;
	private long count;
	private long averageDuration;
	private boolean night;

	public ParkingRecord(TrackingEvent event, long count, long averageDuration, boolean night) {
		this.event = event;
		this.count = count;
		this.averageDuration = averageDuration;
		this.night = night;
	}

	public TrackingEvent getEvent() {
		return event;
	}

	public long getCount() {
		return count;
	}

	public long getAverageDuration() {
		return averageDuration;
	}

	public boolean isNight() {
		return night;
	}

	/** Night places are reported as HOME, day places as WORK, at the event's arrival fix. */
	public ParkingResult toParkingResult() {
		LocationSample location = event.getLocation();
		return new ParkingResult(night ? ParkingResult.ResultType.HOME : ParkingResult.ResultType.WORK,
				new LatLng(location.getLatitude(), location.getLongitude()), (int) count);
	}
}
