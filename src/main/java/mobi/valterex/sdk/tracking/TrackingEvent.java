package mobi.valterex.sdk.tracking;

/**
 * The parts of a finished trip that GeoLookup keeps in its parking records: departure and arrival
 * time in epoch milliseconds and the arrival fix. Plain fields, so the records serialize to JSON.
 */
public class TrackingEvent {
	private long startTime;
	private long endTime;
	private LocationSample location;

	/**
	 * A segment without an arrival fix (privacy mode, or not stopped) gives a null location, which
	 * GeoLookup.processEvent skips.
	 */
	public TrackingEvent(TripSegment segment) {
		this.startTime = segment.departureTime == null ? 0 : segment.departureTime.getTime();
		this.endTime = segment.arrivalTime == null ? 0 : segment.arrivalTime.getTime();
		this.location = segment.endLocation == null ? null : new LocationSample(segment.endLocation);
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public LocationSample getLocation() {
		return location;
	}
}
