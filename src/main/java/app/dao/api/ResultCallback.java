package app.dao.api;

import java.util.HashMap;

/**
 * Implemented by the DAOs. Each method sends one request with the given headers and request
 * object, and returns true when the request was handed to the HTTP client (the reply arrives
 * through the DAO's handlers), false when nothing was sent.
 */
public interface ResultCallback<T> {

    boolean get();

    boolean get(HashMap<String, String> headers);

    boolean get(HashMap<String, String> headers, T request);

    boolean post();

    boolean post(HashMap<String, String> headers);

    boolean post(HashMap<String, String> headers, T request);
}
