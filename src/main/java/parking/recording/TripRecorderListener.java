/*
 * Callback that reports whether tracking is on and receives finished segments with a paused flag.
 */
package parking.recording;

public interface TripRecorderListener {
	boolean isTracking();
	void onSegmentEnded(ParkingSegment segment, boolean isTrackingPaused);
}
