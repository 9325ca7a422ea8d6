/*
 * Stand-in replacement for the tracking API (NOT the real service), served under /tracking/ by
 * BackendServer and routed on the last path segment. Every call is kept in Store.trackingCalls.
 * The licence authentication always refuses; the parking and other events are accepted; the
 * transport-mode prediction is computed from the sensor statistics the app sends.
 */
package backend;

import static backend.Store.o;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class TrackingApi {

    /** Spread (75% minus 25%) of linear acceleration, m/s², below which the ride is a car's. */
    private static final double CAR_MAX_SPREAD = 1.0;

    private TrackingApi() {
    }

    static Backend.Reply post(Store store, String name, String bodyText) {
        JsonObject body;
        try {
            JsonElement parsed = new JsonParser().parse(bodyText);
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return reply(400, o("error", "The body is not JSON"));
        }
        synchronized (store) {
            store.trackingCalls.add(o("call", name, "body", body));
            switch (name) {
                case "authenticate":
                    return reply(401, o("error", "The licence of this application is not valid"));
                case "transport_mode_predictions":
                    return predict(body.getAsJsonObject("transport_mode_prediction_request"));
                case "vacated":
                case "parked":
                case "searching":
                case "events":
                    return reply(201, o("id", store.trackingCalls.size()));
                default:
                    return reply(404, o("error", "Unknown tracking call " + name));
            }
        }
    }

    /** car 1 when every axis of linear acceleration moved within CAR_MAX_SPREAD; no prediction
     * when no acceleration statistic has samples. */
    private static Backend.Reply predict(JsonObject request) {
        double spread = -1;
        for (String axis : new String[] {"acceleration_x", "acceleration_y", "acceleration_z"}) {
            JsonElement stat = request == null ? null : request.get(axis);
            if (stat == null || !stat.isJsonObject()) continue;
            JsonObject s = stat.getAsJsonObject();
            if (!s.has("25%") || s.get("25%").isJsonNull() || !s.has("75%") || s.get("75%").isJsonNull()) continue;
            spread = Math.max(spread, s.get("75%").getAsDouble() - s.get("25%").getAsDouble());
        }
        JsonObject response = new JsonObject();
        if (spread >= 0) {
            int car = spread < CAR_MAX_SPREAD ? 1 : 0;
            response.add("prediction", o("car", car, "non_car", 1 - car));
        }
        return reply(200, o("transport_mode_prediction_response", response));
    }

    private static Backend.Reply reply(int status, JsonObject body) {
        return new Backend.Reply(status, "application/json; charset=utf-8", body.toString(), null);
    }
}
