/*
 * Holds the result of an operation as either a value with a listener or a TrackingException.
 * Instances come only from the two factory methods, and exactly one of the two sides is filled.
 * The mutable handled flag lets a consumer mark the result as processed.
 */
package mobi.valterex.sdk.tracking;

/** Wynik operacji: wartość albo błąd. */
public class Outcome<T> {
    public final T value;
    public final ResponseStore.ResultListener listener;
    public final TrackingException error;
    /**
     * Only mutable field; callers set it to record that the outcome was consumed.
     */
    public boolean handled = false;

    /** Operacja zakończona sukcesem. */
    public static <T> Outcome<T> success(T value, ResponseStore.ResultListener listener) {
        return new Outcome<T>(value, listener);
    }

    /** Operacja zakończona błędem. */
    public static <T> Outcome<T> failure(TrackingException error) {
        return new Outcome<T>(error);
    }

    private Outcome(T value, ResponseStore.ResultListener listener) {
        this.value = value;
        this.listener = listener;
        this.error = null;
    }

    private Outcome(TrackingException error) {
        this.value = null;
        this.listener = null;

        this.error = error;
    }

    public boolean isSuccess() {
        // Success is decided by the absence of an error, not by whether a value is present, so a
        // success holding a null value still counts.
        return this.error == null;
    }


    public interface SuccessListener<T> {
        void onSuccess(T value);
    }

    public static interface ErrorListener {
        void onError(TrackingException error);
    }
}
