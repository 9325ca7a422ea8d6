/*
 * Reads response headers into a charset name and a cache entry. parseCharset takes the first
 * charset parameter of Content-Type. parseCacheHeaders copies the body and headers into a
 * ResponseStore.ResultListener and adds the ETag and server date when present.
 */
package mobi.valterex.sdk.tracking;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the charset and cache validators out of response headers.
 */
public class ResponseHeaders {

    private static final String DEFAULT_CHARSET = "utf-8";

    /**
     * The charset parameter of Content-Type, e.g. "application/json; charset=ISO-8859-1" gives
     * ISO-8859-1; utf-8 when there is none.
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                // The value is returned as written. A parameter with a second "=" splits into more
                // than two parts and is skipped.
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return DEFAULT_CHARSET;
    }

    public static ResponseStore.ResultListener parseCacheHeaders(ErrorDetails response) {
        ResponseStore.ResultListener entry = new ResponseStore.ResultListener();
        entry.data = response.body;
        entry.responseHeaders = response.headers;
        if (response.headers != null) {
            entry.etag = response.headers.get("ETag");
            String date = response.headers.get("Date");
            if (date != null) {
                try {
                    // Locale.US lets English day and month names, as in "Sun, 06 Nov 1994 08:49:37
                    // GMT", parse on any device locale.
                    entry.serverDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
                            .parse(date).getTime();
                } catch (Exception e) {
                    // An unparsable Date stores 0, the same value a missing Date leaves in the
                    // field.
                    entry.serverDate = 0;
                }
            }
        }
        return entry;
    }
}
