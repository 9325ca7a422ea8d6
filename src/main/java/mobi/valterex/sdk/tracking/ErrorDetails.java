/*
 * Holds an HTTP-style response's status code, body, headers and not-modified flag as public final
 * fields; the two-argument constructor fills in status 200 and not modified false.
 */
package mobi.valterex.sdk.tracking;

import java.util.Map;

public class ErrorDetails {

    public final int statusCode;
    public final byte[] body;
    public final Map<String, String> headers;
    public final boolean notModified;

    public ErrorDetails(int statusCode, byte[] body,
                     Map<String, String> headers, boolean notModified,
                     long networkTimeMs)
    {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
        this.notModified = notModified;
    }

    public ErrorDetails(byte[] body, Map<String, String> headers) {
        this(200, body, headers, false, 0);
    }
}
