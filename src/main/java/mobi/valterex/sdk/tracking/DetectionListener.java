/*
 * Receives location updates and trip events from tracking; one instance is registered through
 * ServiceController.setListener and kept in a static field.
 */
package mobi.valterex.sdk.tracking;

import android.location.Location;

/**
 * Listener interface for location updates during tracking.
 * Register with {@link ServiceController#setListener(DetectionListener)}.
 */
public interface DetectionListener {

    /** Called with a location update. */
    void didUpdateLocation(Location location);

    /** Called when a transportation mode is detected. */
    void detectedTransportationMode(TripSegment trip);

    /** Called on arrival. */
    void arrived(TripSegment trip);

    /** Called while searching in the perimeter. */
    void searchingInPerimeter(Location location);

    /**
     * The remaining callbacks each receive the TripSegment for the arrival, departure or airplane
     * event their name gives.
     */
    void beingStationaryAfterArrival(TripSegment trip);
    void suspectedArrival(TripSegment trip);
    void canceledDeparture(TripSegment trip);
    void departed(TripSegment trip);
    void traveledByAirplane(TripSegment trip);
}
