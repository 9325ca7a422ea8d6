package mobi.valterex.sdk.tracking;

/**
 * Every endpoint shares one base address ending in "/". The events, log, submit, upload, sync and
 * report methods all return the same events address, so changing one path does not change the
 * others.
 */
public class ApiUrls {

    public static String authenticateUrl() {
        return "https://api.tracker-service.example/" + "/v3/licenses/authenticate";
    }

    public static String transportModeUrl() {
        return "https://api.tracker-service.example/" + "v3/transport_mode_predictions";
    }

    public static String eventsUrl() {
        return "https://api.tracker-service.example/" + "/v3/events";
    }

    public static String vacatedUrl() {
        return "https://api.tracker-service.example/" + "v3/parkings/vacated";
    }

    public static String parkedUrl() {
        return "https://api.tracker-service.example/" + "v3/parkings/parked";
    }

    public static String eventLogUrl() {
        return "https://api.tracker-service.example/" + "/v3/events";
    }

    public static String eventSubmitUrl() {
        return "https://api.tracker-service.example/" + "/v3/events";
    }

    public static String eventUploadUrl() {
        return "https://api.tracker-service.example/" + "/v3/events";
    }

    public static String searchingUrl() {
        return "https://api.tracker-service.example/" + "v3/parkings/searching";
    }

    public static String eventSyncUrl() {
        return "https://api.tracker-service.example/" + "/v3/events";
    }

    public static String eventReportUrl() { return "https://api.tracker-service.example/" + "/v3/events"; }
}
