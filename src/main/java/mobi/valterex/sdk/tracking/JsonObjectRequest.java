/*
 * Request that sends an optional JSON body and parses the reply into a JSONObject. Both
 * constructors pass the body as a string to JsonRequest, which encodes it as UTF-8. The success
 * listener receives the parsed object and the error listener receives failures. Parsing decodes
 * the body with the charset named in the response headers and attaches cache metadata taken from
 * those headers.
 */
package mobi.valterex.sdk.tracking;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class JsonObjectRequest extends JsonRequest<JSONObject> {

    public JsonObjectRequest(int method, String url, JSONObject jsonRequest, Outcome.SuccessListener<JSONObject> listener,
                             Outcome.ErrorListener errorListener) {
        // A null JSONObject means no request body, so toString is called only when a body is
        // present.
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                errorListener);
    }

    /**
     * Creates a request whose body is an already serialized JSON string.
     */
    public JsonObjectRequest(int method, String url, String jsonRequest, Outcome.SuccessListener<JSONObject> listener,
                             Outcome.ErrorListener errorListener) {
        super(method, url, (jsonRequest == null) ? null : jsonRequest, listener,
                errorListener);
    }

    @Override
    protected Outcome<JSONObject> parseNetworkResponse(ErrorDetails response) {
        try {
            String jsonString = new String(response.body,
                    ResponseHeaders.parseCharset(response.headers));
            return Outcome.success(new JSONObject(jsonString),
                    ResponseHeaders.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Outcome.failure(new ParseError(e));
        } catch (JSONException je) {
            return Outcome.failure(new ParseError(je));
        }
    }
}
