package mobi.valterex.sdk.tracking;

import java.util.Map;

/**
 * Store of received responses; ResultListener is one stored entry: the body with the validators
 * the server sent for it.
 */
public interface ResponseStore {

    class ResultListener {
        public byte[] data;
        public String etag;
        /** Server date in epoch milliseconds, 0 when the response had none. */
        public long serverDate;
        public Map<String, String> responseHeaders;
    }
}
