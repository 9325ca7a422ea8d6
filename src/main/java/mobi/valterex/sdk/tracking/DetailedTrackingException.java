/*
 * Checked tracking exception that can carry an ErrorDetails, or be created without one.
 */
package mobi.valterex.sdk.tracking;

public class DetailedTrackingException extends TrackingException{
    public DetailedTrackingException(ErrorDetails errorDetails) {
        super(errorDetails);
    }

    public DetailedTrackingException() {
    }
}
