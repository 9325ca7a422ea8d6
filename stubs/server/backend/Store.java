/*
 * Stand-in replacement for the app's backend (NOT the real service): the state it holds in memory
 * (accounts, sessions, vehicles, zones and their configurations, parkings and tickets, legal texts,
 * support subjects and sent mails, ads, news) with the seed data it starts from, and the JSON,
 * time and distance helpers the operations share. Written from the app's requests and parsers.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class Store {

    /** .NET ticks (100 ns since 0001-01-01 UTC) at the Unix epoch; 10000 ticks per millisecond. */
    static final long TICKS_AT_EPOCH = 621355968000000000L;
    static final ZoneId CITY_ZONE = ZoneId.of("Europe/Madrid");

    public static final class Account {
        public int userId;
        public String email, password, fullName = "", documentType = "DNI_NIF", documentNumber = "";
        public String mobilePrefix = "", mobileNumber = "";
        public int activityId;
        /** "Activo"; "PendienteActivacion", "Bloqueado", "Deshabilitado" and "Eliminado" refuse login. */
        public String userState = "Activo", accountState = "Operativa", accountType = "Personal";
        public boolean isAdmin, vehicleMayBeAddedFromMobile = true, complaintsMayBePaid = true, commercialInfo;
        public String cardPan, cardExpiration, cardToken, fcmToken;
        public int acceptedConditionId, acceptedPolicyId;
        public final List<Vehicle> vehicles = new ArrayList<>();
    }

    public static final class Vehicle {
        public int id, typeId;
        public String plate, alias;
        public boolean international;
    }

    /** A street section where vehicles may park; its configurations carry the rates. */
    public static final class Zone {
        public int sectionId, zoneTypeId, capacity;
        public String desc;
        public double lat, lon;
        public double[][] polygon;
        public final List<Conf> confs = new ArrayList<>();
    }

    public static final class Conf {
        public int confId;
        public Zone zone;
        public double rateHour;
        public int maxMinutes;
        public String confDesc, scheduleDesc;
        /** Daily unpaid pause, minutes of the local day; -1 when the configuration has none. */
        public int pauseFrom = -1, pauseTo = -1;
    }

    /** A parking and, once finished, its ticket. Times are epoch milliseconds; 0 = none. */
    public static final class Parking {
        public int ticketId;
        public Account account;
        public String plate, alias;
        /** "Estacionamiento" for a parking; other ticket types (e.g. "Anulacion") are not parkings. */
        public String type = "Estacionamiento";
        public int vehicleId, vehicleTypeId;
        public Conf conf;
        public long requestStart, realStart, autoEnd, pauseStart, pauseEnd, stop, elapsed;
        public double lat, lon, amount;
        public boolean paid;

        public boolean isOpen() {
            return stop == 0;
        }
    }

    public static final class Mail {
        public int id, subjectId;
        public String to, from, subject, body;
        public long date;
    }

    public static final class Policy {
        public int id, type, version;
        public boolean active = true;
        public long published;
    }

    public static final class Ad {
        public int id, numSeconds;
        public String positionKey, html;
        public boolean enabled = true;
    }

    public static final class News {
        public int id;
        public String titleEs, titleCa, bodyEs, bodyCa;
        public long date;
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Account> sessions = new LinkedHashMap<>();
    public final List<Zone> zones = new ArrayList<>();
    public final Map<Integer, String> zoneTypes = new LinkedHashMap<>();
    public final Map<Integer, String> vehicleTypes = new LinkedHashMap<>();
    public final Map<Integer, String> activities = new LinkedHashMap<>();
    public final Map<Integer, String> subjects = new LinkedHashMap<>();
    public final List<Parking> parkings = new ArrayList<>();
    public final List<Mail> mails = new ArrayList<>();
    public final List<Policy> policies = new ArrayList<>();
    public final List<Ad> ads = new ArrayList<>();
    public final List<News> news = new ArrayList<>();
    public final List<JsonObject> tripEvents = new ArrayList<>();
    /** Operations that get a proxy's 502 page instead of an answer, as when the service is unreachable. */
    public final Set<String> unreachable = new HashSet<>();
    /** Calls to the tracking API stand-in (TrackingApi), in order: {"call": name, "body": request}. */
    public final List<JsonObject> trackingCalls = new ArrayList<>();
    /** Error code -> {Spanish, Catalan} text that the app shows instead of its own. */
    public final Map<Integer, String[]> lockingMessages = new LinkedHashMap<>();
    public int conditionId = 1, conditionVersion = 1;
    public long conditionPublished;
    public String minAppVersion = "0", latestAppVersion = "0";
    public boolean signupBlocked, parkingLotsBlocked;
    public long clockOffset;
    public int maxVehicles = 5;
    int nextId = 1000;

    Store() {
        long day = 24L * 3600 * 1000;
        long seeded = Instant.now().toEpochMilli() - 30 * day;
        conditionPublished = seeded;
        zoneTypes.put(1, "Zona Azul");
        zoneTypes.put(3, "Zona Verde");
        vehicleTypes.put(1, "Turismo");
        vehicleTypes.put(2, "Furgoneta");
        vehicleTypes.put(3, "Camion");
        vehicleTypes.put(4, "Motocicleta");
        activities.put(1, "Transporte de mercancias");
        activities.put(2, "Mensajeria");
        activities.put(3, "Servicios tecnicos");
        activities.put(4, "Particular");
        subjects.put(1, "Problema con un estacionamiento");
        subjects.put(2, "Cobros y facturacion");
        subjects.put(3, "Mi cuenta");
        subjects.put(4, "Sugerencias");
        for (int type = 1; type <= 3; type++) {
            Policy p = new Policy();
            p.id = type;
            p.type = type;
            p.version = 1;
            p.published = seeded;
            policies.add(p);
        }
        zone(101, "Pg. de Gracia 20", 1, 41.38955, 2.16750, 45, 6);
        zone(102, "Rambla de Catalunya 35", 1, 41.39005, 2.16390, 45, 4);
        zone(103, "C. Pelai 12", 3, 41.38540, 2.16700, 100, 5);
        zone(104, "C. Balmes 60", 3, 41.39010, 2.16120, 45, 4);
        zone(105, "Via Laietana 30", 1, 41.38420, 2.17760, 150, 6);
        zone(106, "C. Arago 255", 3, 41.39250, 2.16440, 135, 5);
        for (Zone z : zones) {
            boolean blue = z.zoneTypeId == 1;
            conf(z, z.sectionId * 10 + 1, blue ? 2.50 : 3.00, blue ? 120 : 60, "Rotacion",
                    blue ? "Lu-Vi 8:00-20:00" : "Lu-Vi 9:00-20:00");
        }
        conf(zones.get(0), 1012, 1.00, 30, "Carga y descarga", "Lu-Sa 8:00-11:00");
        Conf paused = zones.get(4).confs.get(0);
        paused.pauseFrom = 14 * 60;
        paused.pauseTo = 16 * 60;
        paused.scheduleDesc = "Lu-Sa 9:00-14:00 y 16:00-20:00";
        lockingMessages.put(89, new String[]{"El inicio de estacionamientos esta bloqueado temporalmente.",
                "L'inici d'estacionaments esta bloquejat temporalment."});
        lockingMessages.put(90, new String[]{"El alta de nuevas cuentas esta cerrada temporalmente.",
                "L'alta de comptes nous esta tancada temporalment."});
        ad("home", "<html><body><h2>Aparca en zona DUM</h2><p>Paga solo el tiempo que usas.</p></body></html>", 5);
        ad("parking", "<html><body><h2>Recuerda</h2><p>Puedes parar el estacionamiento desde la app.</p></body></html>", 8);
        news("Nuevas plazas en el Eixample", "Noves places a l'Eixample",
                "<p>Se habilitan nuevas plazas de carga y descarga.</p><img src=\"http://127.0.0.1:8089/img/1.png\"/>",
                "<p>S'habiliten noves places de carrega i descarrega.</p><img src=\"http://127.0.0.1:8089/img/1.png\"/>",
                seeded + 20 * day);
        news("Horario de verano", "Horari d'estiu", "<p>En agosto cambia el horario de las zonas.</p>",
                "<p>A l'agost canvia l'horari de les zones.</p>", seeded + 25 * day);
    }

    private void zone(int id, String desc, int type, double lat, double lon, double bearing, int capacity) {
        Zone z = new Zone();
        z.sectionId = id;
        z.desc = desc;
        z.zoneTypeId = type;
        z.lat = lat;
        z.lon = lon;
        z.capacity = capacity;
        // A street stretch 70 m long and 12 m wide along the street's bearing
        double b = Math.toRadians(bearing);
        double[][] corners = {{35, 6}, {35, -6}, {-35, -6}, {-35, 6}};
        z.polygon = new double[4][];
        for (int i = 0; i < 4; i++) {
            double along = corners[i][0], across = corners[i][1];
            double north = along * Math.cos(b) - across * Math.sin(b);
            double east = along * Math.sin(b) + across * Math.cos(b);
            z.polygon[i] = new double[]{lat + north / 111320.0, lon + east / (111320.0 * Math.cos(Math.toRadians(lat)))};
        }
        zones.add(z);
    }

    private void conf(Zone z, int id, double rate, int minutes, String desc, String schedule) {
        Conf c = new Conf();
        c.confId = id;
        c.zone = z;
        c.rateHour = rate;
        c.maxMinutes = minutes;
        c.confDesc = desc;
        c.scheduleDesc = schedule;
        z.confs.add(c);
    }

    public Ad ad(String positionKey, String html, int seconds) {
        Ad a = new Ad();
        a.id = ads.size() + 1;
        a.positionKey = positionKey;
        a.html = html;
        a.numSeconds = seconds;
        ads.add(a);
        return a;
    }

    public News news(String titleEs, String titleCa, String bodyEs, String bodyCa, long date) {
        News n = new News();
        n.id = news.size() + 1;
        n.titleEs = titleEs;
        n.titleCa = titleCa;
        n.bodyEs = bodyEs;
        n.bodyCa = bodyCa;
        n.date = date;
        news.add(0, n);
        return n;
    }

    // ---- lookups

    public Account account(String email) {
        return email == null ? null : accounts.get(email.trim().toLowerCase(Locale.ROOT));
    }

    Conf conf(int confId) {
        for (Zone z : zones)
            for (Conf c : z.confs)
                if (c.confId == confId) return c;
        return null;
    }

    Zone zone(int sectionId) {
        for (Zone z : zones)
            if (z.sectionId == sectionId) return z;
        return null;
    }

    Policy policy(int id) {
        for (Policy p : policies)
            if (p.id == id) return p;
        return null;
    }

    Policy currentPolicy(int type) {
        Policy current = null;
        for (Policy p : policies)
            if (p.type == type && p.active && (current == null || p.version > current.version)) current = p;
        return current;
    }

    public Parking openParking(Account a) {
        for (Parking p : parkings)
            if (p.account == a && p.isOpen()) return p;
        return null;
    }

    /** Wall-clock time (read through java.time, which Robolectric leaves real, as the app's Calendar is). */
    long now() {
        return Instant.now().toEpochMilli() + clockOffset;
    }

    // ---- helpers

    static long ticks(long millis) {
        return millis * 10000L + TICKS_AT_EPOCH;
    }

    static long millis(long ticks) {
        return (ticks - TICKS_AT_EPOCH) / 10000L;
    }

    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static double cents(double amount) {
        return Math.round(amount * 100.0) / 100.0;
    }

    static String rateDesc(double rate) {
        return String.format(Locale.ROOT, "%.2f", rate).replace('.', ',') + " EUR/h";
    }

    /** SHA-1 of the UTF-8 text as 40 lower-case hex digits, as the app sends passwords. */
    public static String sha1(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds an object from key, value pairs; a null value is written as JSON null. */
    static JsonObject o(Object... keysAndValues) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) j.add((String) keysAndValues[i], el(keysAndValues[i + 1]));
        return j;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static JsonArray a(List<? extends JsonElement> items) {
        JsonArray arr = new JsonArray();
        for (JsonElement e : items) arr.add(e);
        return arr;
    }

    static JsonObject obj(JsonObject j, String key) {
        JsonElement e = j == null ? null : j.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject j, String key) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double dbl(JsonObject j, String key, double dflt) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? dflt : e.getAsDouble();
    }

    static long lng(JsonObject j, String key, long dflt) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? dflt : e.getAsLong();
    }

    static boolean bool(JsonObject j, String key) {
        JsonElement e = j.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }
}
