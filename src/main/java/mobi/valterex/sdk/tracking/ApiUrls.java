/*
 * Builds the tracking service's endpoint addresses by appending fixed paths to one base address
 * read from a string resource. init must run before any URL method, because until then base is
 * null and Java string concatenation yields addresses that start with "null". Every method is
 * static, and base is the only state they share.
 */
package mobi.valterex.sdk.tracking;

import android.content.Context;

import cat.bcn.areadum.R;

public class ApiUrls {

    /** The base address, from the string resource tracking_api_base (set by init). */
    private static String base;

    public static void init(Context context) {
        base = context.getString(R.string.tracking_api_base);
    }

    public static String authenticateUrl() {
        return base + "/v3/licenses/authenticate";
    }

    public static String transportModeUrl() {
        return base + "v3/transport_mode_predictions";
    }

    /**
     * Six methods return the identical base + "/v3/events" address: eventsUrl, eventLogUrl,
     * eventSubmitUrl, eventUploadUrl, eventSyncUrl and eventReportUrl. Changing one of them does
     * not move the others.
     */
    public static String eventsUrl() {
        return base + "/v3/events";
    }

    public static String vacatedUrl() {
        return base + "v3/parkings/vacated";
    }

    public static String parkedUrl() {
        return base + "v3/parkings/parked";
    }

    public static String eventLogUrl() {
        return base + "/v3/events";
    }

    public static String eventSubmitUrl() {
        return base + "/v3/events";
    }

    public static String eventUploadUrl() {
        return base + "/v3/events";
    }

    public static String searchingUrl() {
        return base + "v3/parkings/searching";
    }

    public static String eventSyncUrl() {
        return base + "/v3/events";
    }

    public static String eventReportUrl() { return base + "/v3/events"; }
}
