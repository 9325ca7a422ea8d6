package mobi.valterex.sdk.tracking;

/**
 * Base of the SDK's own checked exceptions.
 */
public class BaseException extends Exception {
    public BaseException(Throwable cause) {
        super(cause);
    }
}
