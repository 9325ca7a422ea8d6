package mobi.valterex.sdk.tracking;

/**
 * Failure of a tracking API request; carries the server's response when there was one.
 */
public class TrackingException extends Exception {
    public final ErrorDetails errorDetails;

    public TrackingException() {
        errorDetails = null;
    }

    public TrackingException(ErrorDetails errorDetails) {
        this.errorDetails = errorDetails;
    }

    public TrackingException(Throwable cause) {
        super(cause);
        errorDetails = null;
    }
}
