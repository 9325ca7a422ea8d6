/*
 * Lets any Throwable be carried as the cause of a BaseException.
 */
package mobi.valterex.sdk.tracking;

/**
 * BaseException that wraps a Throwable cause.
 */
public class ChainedException extends BaseException
{
    public ChainedException(Throwable cause)
    {
        super(cause);
    }
}
