package mobi.valterex.sdk.tracking;

/**
 * One call to the tracking API: method, address and body, how to read the answer, and where the
 * answer or the failure goes. EventDispatcher performs it.
 */
public abstract class ApiRequest<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Outcome.ErrorListener errorListener;

    public ApiRequest(int method, String url, Outcome.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public String getBodyContentType() {
        return getContentType();
    }

    public byte[] getBody() {
        return getBodyBytes();
    }

    /** No body by default. */
    public byte[] getBodyBytes() {
        return null;
    }

    protected abstract Outcome<T> parseNetworkResponse(ErrorDetails response);

    protected abstract void deliverResponse(T response);

    public void deliverError(TrackingException error) {
        if (errorListener != null) {
            errorListener.onError(error);
        }
    }
}
