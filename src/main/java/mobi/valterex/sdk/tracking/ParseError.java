package mobi.valterex.sdk.tracking;

/**
 * The response could not be decoded.
 */
public class ParseError extends TrackingException {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
