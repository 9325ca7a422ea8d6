/*
 * Interface exposing a count, a limit and a check on readings that may throw.
 */
package mobi.valterex.sdk.tracking;

public interface ReadingSource {
    int getCount();
    public void checkReadings(TrackingException error) throws TrackingException;
    int getLimit();
}
