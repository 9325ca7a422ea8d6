/*
 * Lets any Throwable be carried as the cause of a TrackingException.
 */
package mobi.valterex.sdk.tracking;

/**
 * Tracking exception that wraps a Throwable cause.
 */
public class ChainedError extends TrackingException
{
    public ChainedError(final Throwable cause)
    {
        super(cause);
    }
}
