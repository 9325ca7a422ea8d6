package mobi.valterex.sdk.tracking;

/**
 * The server refused the request's credentials.
 */
public class AuthException extends TrackingException {
    public AuthException(ErrorDetails errorDetails) {
        super(errorDetails);
    }
}
