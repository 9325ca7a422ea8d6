/*
 * Callback interface receiving a request's outcome, optionally followed by a runnable, or a
 * failure.
 */
package mobi.valterex.sdk.tracking;

public interface ResponseCallback {
    void onResult(ApiRequest<?> request, Outcome<?> result);
    void onResultThen(ApiRequest<?> request, Outcome<?> result, Runnable after);
    void onFailure(ApiRequest<?> request, TrackingException error);
}
