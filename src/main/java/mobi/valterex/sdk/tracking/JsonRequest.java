/*
 * Base for requests whose body is a JSON string. It holds the body and the success listener,
 * encodes the body as UTF-8 on demand, and labels it application/json; charset=utf-8. Subclasses
 * supply parseNetworkResponse, and the parsed value reaches the listener through deliverResponse.
 */
package mobi.valterex.sdk.tracking;

import java.io.UnsupportedEncodingException;

public abstract class JsonRequest<T> extends ApiRequest<T> {

    private final Outcome.SuccessListener<T> listener;
    private final String requestBody;
    /** Content type for request. */
    private static final String CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");

    public JsonRequest(int method, String url, String requestBody, Outcome.SuccessListener<T> listener,
                       Outcome.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onSuccess(response);
    }

    @Override
    public String getBodyContentType() {
        // getBodyContentType returns the same constant as getContentType, and getBody delegates to
        // getBodyBytes.
        return getContentType();
    }

    @Override
    public byte[] getBody() {
        return getBodyBytes();
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] getBodyBytes() {
        // A null body gives null bytes; an encoding failure is logged and also yields null.
        byte[] body = null;
        try {
            body = requestBody == null ? null : requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            LogUtil.error("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
        }
        return body;
    }
}
