/*
 * Checked tracking exception created with no details.
 */
package mobi.valterex.sdk.tracking;

public class PlainTrackingException extends TrackingException{
    public PlainTrackingException() {
    }
}
