/*
 * Retry policy that grows a request timeout after each failure and rethrows the error once the
 * allowed retries are used up. getCount reports the current timeout and getLimit the number of
 * failures recorded so far.
 */
package mobi.valterex.sdk.tracking;

public class DefaultRetryPolicy implements ReadingSource {
    private int attemptCount;
    private int timeoutMs;
    private final int maxRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy() {
        this(2500, 1, 1f);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.timeoutMs = initialTimeoutMs;
        this.maxRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override public int getCount() {
        return timeoutMs;
    }

    @Override public int getLimit() {
        return attemptCount;
    }

    protected boolean hasAttemptsLeft() {
        return attemptCount <= maxRetries;
    }

    /**
     * Each failure raises the timeout by timeout * multiplier, cast back to int by the compound
     * assignment. With the defaults (2500, 1, 1f), the first failure gives attempt 1 and timeout
     * 5000 and returns. The second gives attempt 2 and timeout 10000, and rethrows because 2 > 1.
     */
    @Override
    public void checkReadings(TrackingException error) throws TrackingException {
        attemptCount++;

        timeoutMs += (timeoutMs * backoffMultiplier);

        if (!hasAttemptsLeft()) {
            throw error;
        }
    }
}
