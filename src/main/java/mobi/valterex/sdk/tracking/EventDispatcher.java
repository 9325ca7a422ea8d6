/*
 * Sends the tracker's events and requests to the tracking API (ApiUrls). Every body is a JSON
 * object with a "device" part (package, advertising id and its tracking flag, device type, OS
 * version) and the call's own fields; times are epoch milliseconds, locations objects with
 * latitude, longitude, accuracy and time. Requests run one at a time on a background thread with
 * DefaultRetryPolicy (connection failures only) and answer on the main thread. Events are
 * fire-and-forget; send and authenticate report to a ResponseListener.
 */
package mobi.valterex.sdk.tracking;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * There is one instance per process. Its single worker thread runs the requests in the order they
 * were posted, so a later event never overtakes an earlier one.
 */
public class EventDispatcher {

    /**
     * Replies reach these methods through mainHandler, so they run on the main thread.
     */
    public interface ResponseListener {
        void onSuccess(JSONObject json);

        /**
         * errorCode is the HTTP status, or -1 when no answer arrived.
         */
        void onFailure(int errorCode, String errorMessage);
    }

    /**
     * The first getInstance call creates this. Later calls ignore the context they pass.
     */
    private static EventDispatcher instance;

    private final Context context;
    /**
     * A request that is retrying holds up every request queued behind it on this thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * perform posts each outcome here, which moves the listener calls off the worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventDispatcher(Context context) {
        // The application context is kept so that this long-lived singleton does not hold an
        // activity or service that was passed in.
        this.context = context.getApplicationContext();
        ApiUrls.init(this.context);
    }

    /**
     * This is synchronized so that two threads calling at once cannot build two dispatchers, each
     * with its own worker thread.
     */
    public static synchronized EventDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new EventDispatcher(context);
        }
        return instance;
    }

    // ── Calls ─────────────────────────────────────────────────────────────────

    /** POST v3/licenses/authenticate with the device part only; 2xx means the licence is valid. */
    public void authenticate(ResponseListener listener) {
        // The body starts empty; post then adds the device part, which is its only content.
        post(ApiUrls.authenticateUrl(), new JSONObject(), listener);
    }

    /**
     * POST v3/transport_mode_predictions with the sensor statistics of one recording window under
     * "transport_mode_prediction_request"; the answer carries
     * transport_mode_prediction_response.prediction.car.
     */
    public void send(JSONObject modelDetails, ResponseListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("transport_mode_prediction_request", modelDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(ApiUrls.transportModeUrl(), body, listener);
    }

    /**
     * No listener is given, so a failure here is only logged. A null location leaves its key out,
     * because JSONObject.put with a null value removes the key.
     */
    public void logVacated(Location startLocation, long startTime, String transportMode) {
        JSONObject body = new JSONObject();
        try {
            body.put("departure_location", toJson(startLocation));
            body.put("departure_time", startTime);
            body.put("transport_mode", transportMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This goes to its own endpoint and carries no event or time field.
        post(ApiUrls.vacatedUrl(), body, null);
    }

    public void logSearching(Location startLocation, Location location, long startTime) {
        JSONObject body = new JSONObject();
        try {
            body.put("departure_location", toJson(startLocation));
            body.put("departure_time", startTime);
            body.put("location", toJson(location));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body holds the departure point and time plus the current fix.
        post(ApiUrls.searchingUrl(), body, null);
    }

    /**
     * All five fields come from the caller; a null location or mode is simply absent from the
     * body.
     */
    public void logParked(Location startLocation, Location endLocation, long startTime, long endTime,
                          String transportMode) {
        JSONObject body = new JSONObject();
        try {
            body.put("departure_location", toJson(startLocation));
            body.put("arrival_location", toJson(endLocation));
            body.put("departure_time", startTime);
            body.put("arrival_time", endTime);
            body.put("transport_mode", transportMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(ApiUrls.parkedUrl(), body, null);
    }

    /**
     * reason must not be null. If it is, name() throws a NullPointerException that the
     * JSONException catch does not handle, and nothing is sent.
     */
    public void logParkingCanceled(TripValidator.ValidationResult reason, Location startLocation,
                                   Location endLocation, long startTime, long endTime) {
        // This builds the same kind of events body as dispatch, with reason as the enum constant's
        // name and message as its text.
        JSONObject body = event("departure_canceled");
        try {
            body.put("reason", reason.name());
            body.put("message", reason.getMessage());
            body.put("departure_location", toJson(startLocation));
            body.put("arrival_location", toJson(endLocation));
            body.put("departure_time", startTime);
            body.put("arrival_time", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(ApiUrls.eventsUrl(), body, null);
    }

    public void logStmp(TripSegment segment) {
        // This is dispatch with the fixed event name transport_mode_detected.
        dispatch(segment, "transport_mode_detected");
    }

    /** An event about one trip segment, e.g. "airplane". */
    public void dispatch(TripSegment segment, String eventName) {
        // segment must not be null, because toJson reads its fields directly.
        JSONObject body = event(eventName);
        try {
            body.put("trip_segment", toJson(segment));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(ApiUrls.eventsUrl(), body, null);
    }

    public void reportLastActive(long secondsSinceLastActive, String lastSeenActivity) {
        // app_recreated carries the gap in seconds and the last activity name that the caller saw.
        JSONObject body = event("app_recreated");
        try {
            body.put("seconds_since_last_active", secondsSinceLastActive);
            body.put("last_seen_activity", lastSeenActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(ApiUrls.eventsUrl(), body, null);
    }

    /**
     * stats must not be null. Its fields are nested under a battery_status object and sent exactly
     * as the caller set them.
     */
    public void reportBatteryStatus(BatteryStats stats) {
        JSONObject body = event("battery_status");
        try {
            JSONObject battery = new JSONObject();
            battery.put("level_at_start", stats.levelAtStart);
            battery.put("level_at_end", stats.levelAtEnd);
            battery.put("level_check_interval", stats.levelCheckInterval);
            battery.put("recharged_in_interval", stats.rechargedInInterval);
            battery.put("battery_health", stats.batteryHealth);
            battery.put("battery_technology", stats.batteryTechnology);
            battery.put("tracking_running", stats.isTrackingRunning);
            body.put("battery_status", battery);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(ApiUrls.eventsUrl(), body, null);
    }

    public void reportEvent(String eventName) {
        // The body holds only the event name, the time and the device part.
        post(ApiUrls.eventsUrl(), event(eventName), null);
    }

    // ── JSON ──────────────────────────────────────────────────────────────────

    private static JSONObject event(String eventName) {
        JSONObject body = new JSONObject();
        try {
            body.put("event", eventName);
            // The time is the device clock when the body is built, not when the queued request is
            // actually sent.
            body.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * This is rebuilt for each request, so a changed advertising id or tracking flag shows up in
     * the next body. A JSONException here is caught in post, and the body then goes out without
     * the device part.
     */
    private JSONObject device() throws JSONException {
        Settings2 settings = Settings2.getInstance(context);
        JSONObject device = new JSONObject();
        device.put("package_name", context.getPackageName());
        device.put("advertising_id", settings.getAdvertId());
        device.put("advertising_tracking_enabled", settings.isAdvertisingTrackingEnabled());
        device.put("device_type", Settings2.deviceType);
        device.put("os", "android");
        device.put("os_version", Build.VERSION.RELEASE);
        return device;
    }

    /** Null stays null, so the key is left out of the body. */
    private static JSONObject toJson(Location location) throws JSONException {
        if (location == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("latitude", location.getLatitude());
        json.put("longitude", location.getLongitude());
        json.put("accuracy", location.getAccuracy());
        // This is the fix's own timestamp, as given by Location.getTime.
        json.put("time", location.getTime());
        return json;
    }

    /**
     * type must be set, since name() is called on it. The coordinates are left out when latLng is
     * null, and count is always put.
     */
    private static JSONObject toJson(ParkingResult zone) throws JSONException {
        if (zone == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("type", zone.type.name());
        if (zone.latLng != null) {
            json.put("latitude", zone.latLng.latitude);
            json.put("longitude", zone.latLng.longitude);
        }
        json.put("count", zone.count);
        return json;
    }

    private static JSONObject toJson(TripSegment segment) throws JSONException {
        // Unset times, transport mode and zones are passed as null, so their keys are absent
        // rather than present with a null value.
        JSONObject json = new JSONObject();
        json.put("session_id", segment.sessionId);
        json.put("departure_time", segment.departureTime == null ? null : segment.departureTime.getTime());
        json.put("departure_location", toJson(segment.startLocation));
        json.put("arrival_time", segment.arrivalTime == null ? null : segment.arrivalTime.getTime());
        json.put("arrival_location", toJson(segment.endLocation));
        json.put("transport_mode", segment.category == null ? null : segment.category.name());
        json.put("departure_zone", toJson(segment.departureZone));
        json.put("arrival_zone", toJson(segment.arrivalZone));
        json.put("stationary", segment.stationary);
        return json;
    }

    // ── Transport ─────────────────────────────────────────────────────────────

    private void post(String url, JSONObject body, final ResponseListener listener) {
        try {
            // Every call goes through this line, so each body gets the device part just before it
            // is queued.
            body.put("device", device());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Wrapping the listener makes a null listener harmless: success does nothing and failure
        // only writes the log line.
        final JsonObjectRequest request = new JsonObjectRequest(ApiRequest.Method.POST, url, body,
                new Outcome.SuccessListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject value) {
                        if (listener != null) {
                            listener.onSuccess(value);
                        }
                    }
                },
                new Outcome.ErrorListener() {
                    @Override
                    public void onError(TrackingException error) {
                        DebugLog.logMessage("Tracking API call failed: " + error);
                        if (listener != null) {
                            // errorDetails is null when the failure carries no HTTP answer. In
                            // that case the code is -1 and the message is the cause's text.
                            int code = error.errorDetails == null ? -1 : error.errorDetails.statusCode;
                            // The error answer's body is decoded with the platform default
                            // charset.
                            listener.onFailure(code, error.errorDetails == null || error.errorDetails.body == null
                                    ? String.valueOf(error.getCause()) : new String(error.errorDetails.body));
                        }
                    }
                });
        // post returns at once; the HTTP exchange and any retries happen later on the worker
        // thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
    }

    /**
     * Runs on the executor. A failed connection is retried while the retry policy allows it, with
     * its growing timeout; an HTTP error answer is not retried.
     */
    private <T> void perform(final ApiRequest<T> request) {
        // Each request gets a fresh policy, so one request's retries do not use up another's.
        ReadingSource retryPolicy = new DefaultRetryPolicy();
        Outcome<T> outcome;
        while (true) {
            try {
                // The policy's current getCount value serves as both the connect and the read
                // timeout, in milliseconds.
                ErrorDetails response = execute(request, retryPolicy.getCount());
                // For example, a 401 becomes an AuthException and a 500 becomes a
                // DetailedTrackingException, and neither is retried. Only codes from 200 to 299
                // reach parseNetworkResponse.
                if (response.statusCode == 401 || response.statusCode == 403) {
                    outcome = Outcome.failure(new AuthException(response));
                } else if (response.statusCode < 200 || response.statusCode > 299) {
                    outcome = Outcome.failure(new DetailedTrackingException(response));
                } else {
                    outcome = request.parseNetworkResponse(response);
                }
                break;
            } catch (IOException e) {
                try {
                    // checkReadings either returns, and the loop tries again, or throws once the
                    // policy gives up. That throw is the only way out of the loop without an HTTP
                    // answer.
                    retryPolicy.checkReadings(new ChainedError(e));
                } catch (TrackingException error) {
                    outcome = Outcome.failure(error);
                    break;
                }
            }
        }
        // The outcome is copied to a final local so the main-thread Runnable can capture it.
        final Outcome<T> result = outcome;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Exactly one of the two deliver methods runs for each request.
                if (result.isSuccess()) {
                    request.deliverResponse(result.value);
                } else {
                    request.deliverError(result.error);
                }
            }
        });
    }

    private static ErrorDetails execute(ApiRequest<?> request, int timeoutMs) throws IOException {
        long start = System.currentTimeMillis();
        // openConnection does not connect yet, so the timeouts and method set below still take
        // effect.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            connection.setRequestMethod(request.getMethod() == ApiRequest.Method.POST ? "POST" : "GET");
            byte[] body = request.getBody();
            // A request without a body sends no Content-Type header and opens no output stream.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            // This sends the request if writing the body has not already done so. A network
            // failure throws an IOException here, which perform retries.
            int status = connection.getResponseCode();
            // From 400 upwards the answer's body comes from the error stream. That stream can be
            // null, in which case the data is empty.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = in == null ? new byte[0] : readAll(in);
            // Lookups ignore case, so "content-type" matches however the server capitalised the
            // header. Only the first value of a repeated header is kept, and the status line,
            // whose key is null, is skipped.
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            // The not-modified flag is set only for a 304. The last argument is the elapsed time
            // in milliseconds, covering connecting, sending and reading.
            return new ErrorDetails(status, data, headers, status == HttpURLConnection.HTTP_NOT_MODIFIED,
                    System.currentTimeMillis() - start);
        } finally {
            // Running this in finally also closes the connection of a failed attempt before the
            // next retry.
            connection.disconnect();
        }
    }

    /**
     * This reads the stream to its end in 4 KB chunks and closes it even when a read fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Only the bytes that this read returned are copied, because a read may fill just
                // part of the buffer.
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
