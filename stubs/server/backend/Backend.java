/*
 * Stand-in replacement for the app's backend (NOT the real service): the operations. Each JSON POST
 * is routed by its operation name (the last path segment) and answered from the request and the
 * state in Store; errors are {"Code","Message"} with the codes of the app's BSMErrorCodes. Also the
 * GET answers: app version, RSS 2.0 news feed, news items and info pages.
 */
package backend;

import static backend.Store.a;
import static backend.Store.bool;
import static backend.Store.cents;
import static backend.Store.dbl;
import static backend.Store.lng;
import static backend.Store.meters;
import static backend.Store.o;
import static backend.Store.obj;
import static backend.Store.str;
import static backend.Store.ticks;

import backend.Store.Account;
import backend.Store.Conf;
import backend.Store.Mail;
import backend.Store.News;
import backend.Store.Parking;
import backend.Store.Policy;
import backend.Store.Vehicle;
import backend.Store.Zone;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

final class Backend {

    static final String BASE_URL = "http://127.0.0.1:" + BackendServer.PORT;
    private static final Set<String> ANONYMOUS = new HashSet<>(Arrays.asList("Login", "CreatePersonalAccount",
            "RecoverPassword", "ValidateEmail", "GetAppConfiguration", "GetAppLockingMessages", "GetStaticURLInfo",
            "CanCreatePersonalAccount", "GetActivities", "GetNearsConfigurationsNRA", "GetPolygonsAvailability",
            "GetAvailability", "getAds"));
    /** Answered whatever the app version: the texts and maps the app needs to say it is outdated. */
    private static final Set<String> ANY_VERSION = new HashSet<>(Arrays.asList("GetAppConfiguration",
            "GetAppLockingMessages", "GetStaticURLInfo", "GetNearsConfigurationsNRA", "GetPolygonsAvailability",
            "GetAvailability", "getAds"));
    /** Answered before the user accepts new service conditions or privacy policy. */
    private static final Set<String> BEFORE_LEGAL = new HashSet<>(Arrays.asList("Logout", "AcceptServiceCondition",
            "AcceptPrivacyPolicy", "GetCurrentPrivacyPolicy", "SaveFCMToken", "ParkingStop",
            "CreatePIOEvent"));
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern SHA1_HEX = Pattern.compile("^[0-9a-fA-F]{40}$");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final double NEAR_METERS = 500, ZONE_CONFLICT_METERS = 1000, SIU_METERS = 1500;
    private static final SecureRandom RANDOM = new SecureRandom();

    final Store store = new Store();

    static final class Fault extends RuntimeException {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Reply {
        final int status;
        final String contentType, body, mobileContext;

        Reply(int status, String contentType, String body, String mobileContext) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.mobileContext = mobileContext;
        }
    }

    /** One call: the operation, the caller's session (token and account) as it ends up after it. */
    private static final class Call {
        String op, token;
        Account account;
    }

    synchronized Reply post(String op, String contextHeader, String bodyText) {
        expireParkings();
        if (store.unreachable.contains(op)) // a proxy in front of a service that does not answer
            return new Reply(502, "text/html; charset=utf-8", "<html><body><h1>502 Bad Gateway</h1></body></html>", null);
        Call c = new Call();
        c.op = op;
        try {
            JsonObject context = parseObject(contextHeader);
            JsonObject body = parseObject(bodyText);
            String appVersion = str(context, "AppVersion");
            c.token = str(context, "SessionToken");
            c.account = c.token == null ? null : store.sessions.get(c.token);
            if (!ANY_VERSION.contains(op) && appVersion != null && compareVersions(appVersion, store.minAppVersion) < 0)
                throw new Fault(3, "This version of the app is no longer valid; please update it");
            if (!ANONYMOUS.contains(op)) {
                if (c.account == null) throw new Fault(4, "Invalid or expired session");
                if (!BEFORE_LEGAL.contains(op)) checkLegal(c.account);
            }
            JsonElement result = dispatch(c, body);
            if (!op.equals("GetPolygonsAvailability") && !op.equals("GetAvailability"))
                result = o(op + "Result", result);
            Parking open = c.account == null ? null : store.openParking(c.account);
            JsonObject mobileContext = o("AppVersion", appVersion == null ? store.minAppVersion : appVersion,
                    "SessionToken", c.token, "LastParkingInProgress", open != null, "BaseDateTime", ticks(store.now()));
            return new Reply(200, "application/json; charset=utf-8", result.toString(), mobileContext.toString());
        } catch (Fault f) {
            return new Reply(400, "application/json; charset=utf-8", o("Code", f.code, "Message", f.getMessage()).toString(), null);
        } catch (RuntimeException e) {
            return new Reply(500, "application/json; charset=utf-8", o("Code", 0, "Message", String.valueOf(e)).toString(), null);
        }
    }

    private JsonElement dispatch(Call c, JsonObject b) {
        Account a = c.account;
        switch (c.op) {
            case "Login": return login(c, b);
            case "CreatePersonalAccount": return createAccount(obj(b, "userAccountDTO"));
            case "ValidateEmail": return validateEmail(str(b, "email"));
            case "RecoverPassword": return recoverPassword(str(b, "email"));
            case "ChangePassword": return changePassword(a, str(b, "oldPassword"), str(b, "newPassword"));
            case "Logout":
                store.sessions.remove(c.token);
                c.token = null;
                return Store.el(true);
            case "GetInitUserData": return user(a, true);
            case "UpdateUserAccount": return updateUser(a, obj(b, "updateUserDTO"));
            case "UpdateAccountCard": return updateCard(a, obj(b, "cardDTO"));
            case "CanCreatePersonalAccount": return Store.el(!store.signupBlocked);
            case "SaveFCMToken":
                a.fcmToken = str(b, "token");
                return Store.el(true);
            case "GetVehicles": return vehicles(a);
            case "AddVehicle": return Store.el(saveVehicle(a, obj(b, "vehicleDTO"), true));
            case "UpdateVehicle": return Store.el(saveVehicle(a, obj(b, "vehicleDTO"), false) > 0);
            case "DeleteVehicle": return deleteVehicle(a, (int) lng(b, "vehicleID", 0));
            case "CanStartParking": return Store.el(!store.parkingLotsBlocked);
            case "GetPreParkingStartData": return preParking(a);
            case "GetNearsConfigurations": return nearConfigurations(obj(b, "configurationsRequestDTO"), true);
            case "GetNearsConfigurationsNRA": return nearConfigurations(obj(b, "configurationsRequestDTO"), false);
            case "ParkingStart": return startParking(a, obj(b, "parkingStartRequestDTO"));
            case "ParkingStop": return stopParking(a, obj(b, "parkingStopRequestDTO"));
            case "CreatePIOEvent":
                b.addProperty("UserID", a.userId);
                store.tripEvents.add(b);
                return Store.el(true);
            case "GetTickets": return tickets(a);
            case "GetTicketDetail": return ticketDetail(a, (int) lng(b, "ticketID", 0));
            case "GetAppConfiguration": return appConfiguration();
            case "GetStaticURLInfo": return urls();
            case "GetAppLockingMessages": return lockingMessages();
            case "GetActivities": return activities();
            case "GetCurrentPrivacyPolicy": return currentPrivacyPolicy(a);
            case "AcceptPrivacyPolicy": return acceptPrivacyPolicy(a, (int) lng(b, "privacyPolicyID", 0));
            case "AcceptServiceCondition":
                a.acceptedConditionId = store.conditionId;
                return Store.el(true);
            case "GetFAQSubjects": return subjects();
            case "SendMail": return sendMail(a, str(b, "subjectID"), str(b, "content"));
            case "GetPolygonsAvailability": return availability(b, "Polygons");
            case "GetAvailability": return availability(b, "Sections");
            case "getAds": return ads(str(b, "posKey"));
            default: throw new Fault(0, "Unknown operation " + c.op);
        }
    }

    // ---- accounts and sessions

    private JsonElement login(Call c, JsonObject b) {
        Account a = store.account(str(b, "userName"));
        if (a == null) throw new Fault(6, "There is no user with this email");
        if (!a.password.equalsIgnoreCase(String.valueOf(str(b, "password")))) throw new Fault(13, "Wrong password");
        switch (a.userState) {
            case "PendienteActivacion": throw new Fault(7, "The account is not activated yet");
            case "Bloqueado": throw new Fault(8, "The user is locked");
            case "Deshabilitado": throw new Fault(14, "The user is disabled");
            case "Eliminado": throw new Fault(49, "The user was deleted");
            default: break;
        }
        c.token = UUID.randomUUID().toString().replace("-", "");
        c.account = a;
        store.sessions.put(c.token, a);
        return user(a, false);
    }

    private JsonObject user(Account a, boolean initData) {
        JsonObject u = o("VehicleMayBeAddedFromMobile", a.vehicleMayBeAddedFromMobile,
                "ComplaintsMayBePaid", a.complaintsMayBePaid, "CardState", a.cardPan == null ? "SinTarjeta" : "Activa",
                "CardLastDigits", lastDigits(a), "Email", a.email, "FullName", nz(a.fullName),
                "DocumentNumber", nz(a.documentNumber), "UserState", a.userState, "MobileNumber", nz(a.mobileNumber),
                "MobilePrefix", nz(a.mobilePrefix), "IsAdmin", a.isAdmin, "AccountState", a.accountState,
                "AccountType", a.accountType, "InParkingDTO", inParking(a));
        if (initData) {
            u.addProperty("UserID", a.userId);
            u.addProperty("DocumentType", nz(a.documentType));
            u.addProperty("ActivityID", a.activityId);
            Long expiry = cardExpiry(a.cardExpiration);
            if (a.cardPan != null && expiry != null) u.addProperty("CardExpirationDate", ticks(expiry));
        }
        return u;
    }

    /** The card's last valid instant from "MM/yy", "MMyy" or "MM/yyyy"; null if unreadable. */
    private static Long cardExpiry(String text) {
        String digits = text == null ? "" : text.replaceAll("[^0-9]", "");
        if (digits.length() != 4 && digits.length() != 6) return null;
        int month = Integer.parseInt(digits.substring(0, 2)), year = Integer.parseInt(digits.substring(2));
        if (month < 1 || month > 12) return null;
        LocalDate first = LocalDate.of(year < 100 ? 2000 + year : year, month, 1);
        return first.plusMonths(1).atStartOfDay(Store.CITY_ZONE).toInstant().toEpochMilli() - 1;
    }

    private JsonElement createAccount(JsonObject u) {
        if (store.signupBlocked) throw new Fault(90, "New accounts cannot be created now");
        String email = nz(str(u, "Email")).trim();
        validateEmail(email);
        String password = nz(str(u, "Password"));
        if (!SHA1_HEX.matcher(password).matches()) throw new Fault(32, "The password must come as its SHA-1 digest");
        Account a = newAccount(email, password, nz(str(u, "FullName")));
        a.documentType = str(u, "DocumentType");
        a.documentNumber = str(u, "DocumentNumber");
        a.mobileNumber = str(u, "MobileNumber");
        a.mobilePrefix = str(u, "MobilePrefix");
        a.activityId = (int) lng(u, "ActivityID", 0);
        a.commercialInfo = bool(u, "AcceptedCommercialInfo");
        int conditionId = (int) lng(u, "AcceptedServiceConditionID", 0);
        a.acceptedConditionId = bool(u, "AcceptedConditions") ? (conditionId > 0 ? conditionId : store.conditionId) : 0;
        a.acceptedPolicyId = (int) lng(u, "AcceptedPrivacyPolicyID", 0);
        a.cardPan = str(u, "PartialPAN");
        a.cardExpiration = str(u, "ExpirationDate");
        a.cardToken = str(u, "Token");
        String plate = str(u, "Plate");
        if (plate != null && !plate.trim().isEmpty())
            saveVehicle(a, o("VehicleID", -1, "Plate", plate, "IsInternational", bool(u, "IsInternationalPlate"),
                    "VehicleTypeID", lng(u, "VehicleTypeID", 0)), true);
        mail(a.email, "noreply@127.0.0.1", "Bienvenido / Benvingut", "Hola " + a.fullName + ", tu cuenta esta creada.", 0);
        return Store.el(true);
    }

    Account newAccount(String email, String sha1Hex, String fullName) {
        Account a = new Account();
        a.userId = store.nextId++;
        a.email = email.trim();
        a.password = sha1Hex.toLowerCase(Locale.ROOT);
        a.fullName = fullName;
        store.accounts.put(a.email.toLowerCase(Locale.ROOT), a);
        return a;
    }

    private JsonElement validateEmail(String email) {
        if (email == null || !EMAIL.matcher(email.trim()).matches()) throw new Fault(35, "The email is not valid");
        if (store.account(email) != null) throw new Fault(1, "This email is already registered");
        return Store.el(true);
    }

    private JsonElement recoverPassword(String email) {
        Account a = store.account(email);
        if (a == null) throw new Fault(6, "There is no user with this email");
        StringBuilder clear = new StringBuilder();
        for (int i = 0; i < 8; i++) clear.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(RANDOM.nextInt(31)));
        a.password = Store.sha1(clear.toString());
        store.sessions.values().removeIf(s -> s == a);
        mail(a.email, "noreply@127.0.0.1", "Nueva contrasena / Nova contrasenya", "Tu nueva contrasena: " + clear, 0);
        return Store.el(true);
    }

    private JsonElement changePassword(Account a, String oldPassword, String newPassword) {
        if (!a.password.equalsIgnoreCase(String.valueOf(oldPassword))) throw new Fault(13, "Wrong password");
        if (newPassword == null || !SHA1_HEX.matcher(newPassword).matches())
            throw new Fault(32, "The password must come as its SHA-1 digest");
        a.password = newPassword.toLowerCase(Locale.ROOT);
        return Store.el(true);
    }

    private JsonElement updateUser(Account a, JsonObject u) {
        if (str(u, "DocumentType") != null) a.documentType = str(u, "DocumentType");
        if (str(u, "DocumentNumber") != null) a.documentNumber = str(u, "DocumentNumber");
        if (str(u, "FullName") != null) a.fullName = str(u, "FullName");
        if (str(u, "MobileNumber") != null) a.mobileNumber = str(u, "MobileNumber");
        if (str(u, "MobilePrefix") != null) a.mobilePrefix = str(u, "MobilePrefix");
        a.activityId = (int) lng(u, "ActivityID", a.activityId);
        return Store.el(true);
    }

    private JsonElement updateCard(Account a, JsonObject card) {
        a.cardPan = str(card, "PartialPAN");
        a.cardExpiration = str(card, "ExpirationDate");
        a.cardToken = str(card, "Token");
        return Store.el(true);
    }

    private void checkLegal(Account a) {
        if (a.acceptedConditionId != store.conditionId)
            throw new Fault(68, "New service conditions must be accepted");
        Policy accepted = store.policy(a.acceptedPolicyId);
        if (accepted == null) throw new Fault(88, "A privacy policy must be accepted");
        Policy current = store.currentPolicy(accepted.type);
        if (current != null && current != accepted)
            throw new Fault(accepted.type == 3 ? 85 : accepted.type == 2 ? 86 : 87, "A new privacy policy must be accepted");
    }

    private JsonElement currentPrivacyPolicy(Account a) {
        Policy p = store.policy(a.acceptedPolicyId);
        if (p == null) throw new Fault(88, "No privacy policy accepted");
        return o("Active", p.active && store.currentPolicy(p.type) == p, "PrivacyPolicyType", p.type,
                "PublishDate", day(p.published), "Version", p.version);
    }

    private JsonElement acceptPrivacyPolicy(Account a, int id) {
        Policy p = store.policy(id);
        if (p == null || store.currentPolicy(p.type) != p) throw new Fault(32, "That privacy policy is not in force");
        a.acceptedPolicyId = id;
        return Store.el(true);
    }

    // ---- vehicles

    private JsonElement vehicles(Account a) {
        List<JsonObject> list = new ArrayList<>();
        for (Vehicle v : a.vehicles)
            list.add(o("VehicleID", v.id, "Plate", v.plate, "IsInternational", v.international, "Alias", v.alias,
                    "VehicleTypeID", v.typeId));
        return a(list);
    }

    /** Adds or updates a vehicle from a vehicleDTO; returns its id. */
    private int saveVehicle(Account a, JsonObject dto, boolean add) {
        String plate = nz(str(dto, "Plate")).replaceAll("[\\s-]", "").toUpperCase(Locale.ROOT);
        String alias = str(dto, "Alias") == null || str(dto, "Alias").trim().isEmpty() ? null : str(dto, "Alias").trim();
        Vehicle v = add ? new Vehicle() : vehicle(a, (int) lng(dto, "VehicleID", 0));
        if (add && !a.vehicleMayBeAddedFromMobile) throw new Fault(38, "Vehicles cannot be managed from the app");
        if (add && a.vehicles.size() >= store.maxVehicles) throw new Fault(24, "Maximum number of vehicles reached");
        if (plate.isEmpty()) throw new Fault(32, "The plate is missing");
        for (Vehicle other : a.vehicles) {
            if (other == v) continue;
            if (other.plate.equals(plate)) throw new Fault(25, "That plate is already registered");
            if (alias != null && alias.equalsIgnoreCase(other.alias)) throw new Fault(26, "That alias is already used");
        }
        Parking open = store.openParking(a);
        if (!add && open != null && open.vehicleId == v.id && !plate.equals(v.plate))
            throw new Fault(76, "The plate of a parked vehicle cannot change");
        if (add) {
            v.id = store.nextId++;
            a.vehicles.add(v);
        }
        v.plate = plate;
        v.alias = alias;
        v.international = bool(dto, "IsInternational");
        v.typeId = (int) lng(dto, "VehicleTypeID", 0);
        return v.id;
    }

    private Vehicle vehicle(Account a, int id) {
        for (Vehicle v : a.vehicles)
            if (v.id == id) return v;
        throw new Fault(32, "Unknown vehicle " + id);
    }

    private JsonElement deleteVehicle(Account a, int id) {
        Vehicle v = vehicle(a, id);
        Parking open = store.openParking(a);
        if (open != null && open.vehicleId == id) throw new Fault(76, "A parked vehicle cannot be deleted");
        a.vehicles.remove(v);
        return Store.el(true);
    }

    // ---- zones and parkings

    private JsonElement preParking(Account a) {
        if (store.openParking(a) != null) throw new Fault(45, "There is a parking in progress");
        List<JsonObject> types = new ArrayList<>();
        for (Map.Entry<Integer, String> t : store.zoneTypes.entrySet())
            types.add(o("ZoneTypeID", t.getKey(), "Description", t.getValue()));
        return o("MinAccuracy", 100.0, "IsParking", false, "GpsLocalizationTime", 25, "Vehicles", vehicles(a),
                "ZonesType", a(types));
    }

    private JsonElement nearConfigurations(JsonObject r, boolean mustFind) {
        double lat = dbl(r, "Latitude", 0), lon = dbl(r, "Longitude", 0);
        if (lat == 0 && lon == 0 || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            if (mustFind) throw new Fault(55, "Invalid coordinates");
            return a(new ArrayList<JsonObject>());
        }
        int type = (int) lng(r, "ZoneTypeID", 0);
        double radius = Math.max(NEAR_METERS, dbl(r, "MinAccuracy", 0));
        List<Conf> found = new ArrayList<>();
        for (Zone z : store.zones)
            if ((type <= 0 || z.zoneTypeId == type) && meters(lat, lon, z.lat, z.lon) <= radius) found.addAll(z.confs);
        found.sort(Comparator.comparingDouble(c -> meters(lat, lon, c.zone.lat, c.zone.lon)));
        if (found.isEmpty() && mustFind) throw new Fault(16, "Parking cannot be started in this area");
        List<JsonObject> list = new ArrayList<>();
        for (Conf c : found.subList(0, Math.min(10, found.size()))) list.add(configuration(c, lat, lon));
        return a(list);
    }

    private JsonObject configuration(Conf c, double lat, double lon) {
        Zone z = c.zone;
        return o("ColorDesc", store.zoneTypes.get(z.zoneTypeId), "ConfDesc", c.confDesc, "SectionDesc", z.desc,
                "RateDesc", Store.rateDesc(c.rateHour), "ScheduleDesc", c.scheduleDesc,
                "Distance", Math.round(meters(lat, lon, z.lat, z.lon)), "ConfID", c.confId, "SectionID", z.sectionId,
                "Latitude", z.lat, "Longitude", z.lon, "MaxTime", c.maxMinutes * 60000L * 10000L,
                "RateHour", c.rateHour, "Capacity", z.capacity);
    }

    private JsonElement startParking(Account a, JsonObject r) {
        if (store.parkingLotsBlocked) throw new Fault(89, "Parkings cannot be started now");
        long now = store.now();
        Parking pending = ticket(a, (int) lng(r, "StopTicketID", 0), false);
        if (pending != null && pending.isOpen()) finish(pending, now);
        if (store.openParking(a) != null) throw new Fault(15, "The user is already parked");
        Vehicle v = vehicle(a, (int) lng(r, "VehicleID", 0));
        Conf conf = store.conf((int) lng(r, "ConfID", -1));
        Zone section = store.zone((int) lng(r, "SectionID", 0));
        if (conf == null && section != null && !section.confs.isEmpty()) conf = section.confs.get(0);
        if (conf == null) throw new Fault(80, "Zone not found");
        double lat = dbl(r, "Latitude", -1), lon = dbl(r, "Longitude", -1);
        boolean located = !(lat == -1 && lon == -1) && !(lat == 0 && lon == 0);
        if (located && meters(lat, lon, conf.zone.lat, conf.zone.lon) > ZONE_CONFLICT_METERS)
            throw new Fault(44, "The position does not match the chosen zone");
        Parking p = new Parking();
        p.ticketId = store.nextId++;
        p.account = a;
        p.plate = v.plate;
        p.alias = v.alias;
        p.vehicleId = v.id;
        p.vehicleTypeId = v.typeId;
        p.conf = conf;
        p.lat = located ? lat : conf.zone.lat;
        p.lon = located ? lon : conf.zone.lon;
        p.requestStart = now;
        p.realStart = now;
        long maxMillis = conf.maxMinutes * 60000L;
        if (conf.pauseFrom >= 0) {
            // Today's and tomorrow's unpaid pause: a start inside it begins when it ends; one that
            // begins within the paid time moves the automatic end by its length.
            for (int d = 0; d <= 1 && p.pauseStart == 0; d++) {
                ZonedDateTime midnight = Instant.ofEpochMilli(now).atZone(Store.CITY_ZONE).toLocalDate().plusDays(d)
                        .atStartOfDay(Store.CITY_ZONE);
                long from = midnight.plusMinutes(conf.pauseFrom).toInstant().toEpochMilli();
                long to = midnight.plusMinutes(conf.pauseTo).toInstant().toEpochMilli();
                if (now >= from && now < to) p.realStart = to;
                else if (from >= p.realStart && from < p.realStart + maxMillis) {
                    p.pauseStart = from;
                    p.pauseEnd = to;
                }
            }
        }
        p.autoEnd = p.realStart + maxMillis + (p.pauseEnd - p.pauseStart);
        store.parkings.add(p);
        return startedTicket(p);
    }

    private JsonObject startedTicket(Parking p) {
        return o("TicketID", p.ticketId, "RateHour", p.conf.rateHour, "MaxAmount", maxAmount(p.conf),
                "RealStartDate", ticks(p.realStart), "AutoEndDate", ticks(p.autoEnd),
                "MaxTime", p.conf.maxMinutes * 60000L * 10000L,
                "PauseStartDate", p.pauseStart == 0 ? null : ticks(p.pauseStart),
                "PauseEndDate", p.pauseEnd == 0 ? null : ticks(p.pauseEnd), "RequestStartDate", ticks(p.requestStart),
                "SectionID", p.conf.zone.sectionId, "Latitude", p.lat, "Longitude", p.lon);
    }

    private JsonElement inParking(Account a) {
        Parking p = store.openParking(a);
        if (p == null) return null;
        Zone z = p.conf.zone;
        return o("Alias", p.alias, "Plate", p.plate,
                "ZoneTypeDTO", o("ZoneTypeID", z.zoneTypeId, "Description", store.zoneTypes.get(z.zoneTypeId)),
                "ConfigurationDTO", configuration(p.conf, p.lat, p.lon), "StartedParkingDTO", startedTicket(p));
    }

    private static double maxAmount(Conf c) {
        return cents(c.rateHour * c.maxMinutes / 60.0);
    }

    private JsonElement stopParking(Account a, JsonObject r) {
        Parking p = ticket(a, (int) lng(r, "TicketID", 0), true);
        if (!p.isOpen()) throw new Fault(27, "The user is not parked");
        long stopDate = lng(r, "StopDate", 0);
        finish(p, stopDate > Store.TICKS_AT_EPOCH ? Store.millis(stopDate) : store.now());
        return o("RealStopDate", ticks(p.stop), "ElapsedTime", p.elapsed * 10000L, "Amount", p.amount, "Paid", p.paid,
                "Successful", true);
    }

    /** Ends a parking at the given time, kept between its request and min(now, automatic end), and bills it. */
    private void finish(Parking p, long at) {
        p.stop = Math.max(p.requestStart, Math.min(at, Math.min(store.now(), p.autoEnd)));
        long paused = Math.max(0, Math.min(p.stop, p.pauseEnd) - Math.max(p.realStart, p.pauseStart));
        p.elapsed = Math.max(0, p.stop - p.realStart - paused);
        p.amount = Math.min(cents(p.conf.rateHour * p.elapsed / 3600000.0), maxAmount(p.conf));
        p.paid = true;
    }

    private void expireParkings() {
        for (Parking p : store.parkings)
            if (p.isOpen() && p.autoEnd <= store.now()) finish(p, p.autoEnd);
    }

    /** The caller's ticket; with required, an unknown id is 41 and another user's is 42. */
    private Parking ticket(Account a, int id, boolean required) {
        for (Parking p : store.parkings) {
            if (p.ticketId != id) continue;
            if (p.account == a) return p;
            if (required) throw new Fault(42, "The ticket belongs to another user");
            return null;
        }
        if (required) throw new Fault(41, "Unknown ticket " + id);
        return null;
    }

    private JsonElement tickets(Account a) {
        List<Parking> mine = new ArrayList<>();
        for (Parking p : store.parkings)
            if (p.account == a && !p.isOpen()) mine.add(p);
        mine.sort(Comparator.comparingLong((Parking p) -> p.requestStart).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (Parking p : mine)
            list.add(o("TicketID", p.ticketId, "SectionID", p.conf.zone.sectionId, "TicketType", p.type,
                    "ZoneType", store.zoneTypes.get(p.conf.zone.zoneTypeId), "ElapsedTime", p.elapsed * 10000L,
                    "Amount", p.amount, "CreationDate", ticks(p.requestStart),
                    "VehicleType", nz(store.vehicleTypes.get(p.vehicleTypeId)), "Alias", nz(p.alias), "Plate", p.plate,
                    "Paid", p.paid));
        return a(list);
    }

    private JsonElement ticketDetail(Account a, int id) {
        Parking p = ticket(a, id, true);
        int consecutive = 0;
        for (Parking q : store.parkings)
            if (q.account == a && q.ticketId <= p.ticketId) consecutive++;
        long elapsed = p.isOpen() ? Math.max(0, store.now() - p.realStart) : p.elapsed;
        String secure = Store.sha1(p.ticketId + "|" + a.email + "|" + p.requestStart).substring(0, 8).toUpperCase(Locale.ROOT);
        return o("TicketID", p.ticketId, "SectionID", p.conf.zone.sectionId, "Plate", p.plate, "Alias", p.alias,
                "RealStartDate", ticks(p.realStart), "RealStopDate", p.isOpen() ? null : ticks(p.stop),
                "ElapsedTime", elapsed * 10000L, "RateDesc", Store.rateDesc(p.conf.rateHour),
                "ScheduleDesc", p.conf.scheduleDesc, "Amount", p.isOpen() ? null : p.amount,
                "TicketType", p.type, "InProgress", p.isOpen(), "Abbreviation", "DUM",
                "Consecutive", consecutive, "SecureTicketID", "DUM-" + p.conf.zone.sectionId + "-" + secure,
                "CardLastDigits", lastDigits(a), "CreationDate", ticks(p.requestStart),
                "PaymentDate", p.isOpen() ? null : ticks(p.stop), "Paid", p.paid,
                "ZoneType", store.zoneTypes.get(p.conf.zone.zoneTypeId), "Latitude", p.lat, "Longitude", p.lon);
    }

    /** Zones near the point with their expected availability at the asked time (epoch seconds). */
    private JsonElement availability(JsonObject r, String listKey) {
        double lat = dbl(r, "Latitude", 0), lon = dbl(r, "Longitude", 0);
        long at = lng(r, "DateTime", 0) > 0 ? lng(r, "DateTime", 0) * 1000L : store.now();
        List<JsonObject> sections = new ArrayList<>();
        for (Zone z : store.zones) {
            if (meters(lat, lon, z.lat, z.lon) > SIU_METERS) continue;
            int taken = 0;
            for (Parking p : store.parkings)
                if (p.conf.zone == z && p.requestStart <= at && (p.isOpen() ? p.autoEnd : p.stop) > at) taken++;
            String color = z.capacity == 0 ? "#808080" : taken * 2 < z.capacity ? "#008000"
                    : taken < z.capacity ? "#FFA500" : "#FF0000";
            List<JsonObject> points = new ArrayList<>();
            for (double[] point : z.polygon) points.add(o("Latitude", point[0], "Longitude", point[1]));
            sections.add(o("C", color, "D", z.desc + " - " + Math.max(0, z.capacity - taken) + "/" + z.capacity
                    + " plazas libres", "P", a(points), "T", z.zoneTypeId, "A", false));
        }
        return o(listKey, a(sections), "ValidRadius", (int) (SIU_METERS / 3), "ValidUntilDate", store.now() / 1000 + 300);
    }

    // ---- configuration, legal texts, support, ads

    private JsonElement appConfiguration() {
        List<JsonObject> types = new ArrayList<>();
        for (Map.Entry<Integer, String> t : store.vehicleTypes.entrySet())
            types.add(o("TypeID", t.getKey(), "Name", t.getValue()));
        List<JsonObject> policies = new ArrayList<>();
        for (int type = 1; type <= 3; type++) {
            Policy p = store.currentPolicy(type);
            if (p != null)
                policies.add(o("Active", true, "PrivacyPolicyID", p.id, "PrivacyPolicyType", p.type,
                        "PublishDate", day(p.published), "PublishDateTicks", ticks(p.published), "Version", p.version));
        }
        return o("ActivateStartInProgressMessage", false,
                "StartInProgressMessage_ES", "Se esta iniciando el estacionamiento, espera un momento.",
                "StartInProgressMessage_CA", "S'esta iniciant l'estacionament, espera un moment.",
                "GetStaticURLInfoResult", urls(), "GetActivitiesResult", activities(), "GetVehicleTypesResult", a(types),
                "GetServiceConditionResult", o("Active", true, "PublishDate", day(store.conditionPublished),
                        "ServiceConditionID", store.conditionId, "Version", store.conditionVersion),
                "GetPrivacyPoliciesResult", a(policies),
                "ConfigurationParametersResult", a(Arrays.asList(o("Key", "LocalAppStopNRetries", "Value", 5),
                        o("Key", "LocalAppStopRetryInterval", "Value", 30), o("Key", "AppChronoBlinkTime", "Value", 5))));
    }

    private JsonElement urls() {
        String[][] keys = {{"StaticUrlQueesAreaDum", "/info/what_is"}, {"StaticUrlCondicionesServicio", "/info/conditions"},
                {"StaticUrlComoFunciona", "/info/how_it_works"}, {"StaticUrlPrivacyPolicy", "/info/privacy"}};
        List<JsonObject> list = new ArrayList<>();
        for (String[] k : keys) {
            list.add(o("Key", k[0], "Value", BASE_URL + k[1] + "?lang=ca"));
            list.add(o("Key", k[0] + "ES", "Value", BASE_URL + k[1] + "?lang=es"));
        }
        list.add(o("Key", "StaticUrlRssEs", "Value", BASE_URL + "/news/rss_es"));
        list.add(o("Key", "StaticUrlRssCAT", "Value", BASE_URL + "/news/rss_ca"));
        return a(list);
    }

    private JsonElement lockingMessages() {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<Integer, String[]> m : store.lockingMessages.entrySet())
            list.add(o("ErrorCode", m.getKey(), "Message_ES", m.getValue()[0], "Message_CA", m.getValue()[1]));
        return a(list);
    }

    private JsonElement activities() {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<Integer, String> t : store.activities.entrySet())
            list.add(o("ActivityID", t.getKey(), "Name", t.getValue()));
        return a(list);
    }

    private JsonElement subjects() {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<Integer, String> t : store.subjects.entrySet())
            list.add(o("SubjectID", t.getKey(), "Description", t.getValue()));
        return a(list);
    }

    private JsonElement sendMail(Account a, String subjectId, String content) {
        int id;
        try {
            id = Integer.parseInt(String.valueOf(subjectId).trim());
        } catch (NumberFormatException e) {
            throw new Fault(32, "Unknown subject " + subjectId);
        }
        if (!store.subjects.containsKey(id)) throw new Fault(32, "Unknown subject " + subjectId);
        if (content == null || content.trim().isEmpty()) throw new Fault(32, "The message is empty");
        return Store.el(mail("support@127.0.0.1", a.email, store.subjects.get(id), content, id).id);
    }

    Mail mail(String to, String from, String subject, String body, int subjectId) {
        Mail m = new Mail();
        m.id = store.nextId++;
        m.to = to;
        m.from = from;
        m.subject = subject;
        m.body = body;
        m.subjectId = subjectId;
        m.date = store.now();
        store.mails.add(m);
        return m;
    }

    private JsonElement ads(String positionKey) {
        List<JsonObject> list = new ArrayList<>();
        for (Store.Ad ad : store.ads)
            if (positionKey == null || positionKey.equals(ad.positionKey))
                list.add(o("Id", ad.id, "PositionKey", ad.positionKey, "Html", ad.html, "NumSeconds", ad.numSeconds,
                        "AdEnabled", ad.enabled));
        return a(list);
    }

    // ---- GET: app version, news feed, pages

    synchronized Reply get(String name, Map<String, String> query) {
        boolean es = "es".equals(query.getOrDefault("lang", query.getOrDefault("locale", "ca")));
        if (name.equals("GET_APP_VERSION")) {
            String message = es ? "Hay una nueva version " + store.latestAppVersion + " de la app."
                    : "Hi ha una nova versio " + store.latestAppVersion + " de l'app.";
            return new Reply(200, "application/json; charset=utf-8",
                    o("Version", store.latestAppVersion, "Message", message).toString(), null);
        }
        if (name.equals("rss_es") || name.equals("rss_ca") || name.equals("GET_FEEDS"))
            return new Reply(200, "application/rss+xml; charset=utf-8", rss(name.equals("rss_es") || es), null);
        if (name.startsWith("item_")) {
            for (News n : store.news)
                if (name.equals("item_" + n.id))
                    return page(es ? n.titleEs : n.titleCa, (es ? n.bodyEs : n.bodyCa).replaceAll("<img[^>]*>", ""));
        }
        switch (name) {
            case "what_is": return page(es ? "Que es" : "Que es", es
                    ? "<p>Servicio de pago por uso de las zonas de aparcamiento de la ciudad.</p>"
                    : "<p>Servei de pagament per us de les zones d'aparcament de la ciutat.</p>");
            case "how_it_works": case "faq": return page(es ? "Como funciona" : "Com funciona", es
                    ? "<ol><li>Elige el vehiculo.</li><li>Elige la zona.</li><li>Inicia y para el estacionamiento.</li></ol>"
                    : "<ol><li>Tria el vehicle.</li><li>Tria la zona.</li><li>Inicia i atura l'estacionament.</li></ol>");
            case "conditions": return page(es ? "Condiciones del servicio" : "Condicions del servei",
                    "<p>" + (es ? "Version " : "Versio ") + store.conditionVersion + " - " + day(store.conditionPublished) + "</p>");
            case "privacy": {
                StringBuilder sb = new StringBuilder("<ul>");
                String[] names = {"", "Basica", "Plus", "Plus Plus"};
                for (int type = 1; type <= 3; type++) {
                    Policy p = store.currentPolicy(type);
                    if (p != null) sb.append("<li>").append(names[type]).append(": ").append(p.version).append(" - ")
                            .append(day(p.published)).append("</li>");
                }
                return page(es ? "Politica de privacidad" : "Politica de privacitat", sb.append("</ul>").toString());
            }
            case "rate": return page(es ? "Valora la app" : "Valora l'app", "<p>" + store.latestAppVersion + "</p>");
            default: return new Reply(404, "text/plain; charset=utf-8", "Not found: " + name, null);
        }
    }

    private String rss(boolean es) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>")
                .append("<title>").append(es ? "Noticias" : "Noticies").append("</title><link>").append(BASE_URL)
                .append("/news</link><description>").append(es ? "Noticias del servicio" : "Noticies del servei")
                .append("</description><language>").append(es ? "es" : "ca").append("</language>");
        for (News n : store.news) {
            String link = BASE_URL + "/news/item_" + n.id + "?lang=" + (es ? "es" : "ca");
            sb.append("<item><title>").append(xml(es ? n.titleEs : n.titleCa)).append("</title><link>").append(xml(link))
                    .append("</link><description>").append(xml(es ? n.bodyEs : n.bodyCa)).append("</description><pubDate>")
                    .append(DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(n.date).atZone(Store.CITY_ZONE)))
                    .append("</pubDate><guid>").append(xml(link)).append("</guid></item>");
        }
        return sb.append("</channel></rss>").toString();
    }

    private static Reply page(String title, String html) {
        return new Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + xml(title) + "</title></head><body><h1>" + xml(title) + "</h1>" + html + "</body></html>", null);
    }

    // ---- small helpers

    private static JsonObject parseObject(String text) {
        if (text == null || text.trim().isEmpty()) return new JsonObject();
        try {
            JsonElement e = new JsonParser().parse(text);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        throw new Fault(32, "The request is not a JSON object");
    }

    /** Compares dotted versions part by part as numbers ("2.10" > "2.9"); unreadable parts count as 0. */
    static int compareVersions(String first, String second) {
        String[] x = first.trim().split("\\."), y = second.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String lastDigits(Account a) {
        String pan = a.cardPan == null ? "" : a.cardPan.replaceAll("[^0-9]", "");
        return pan.length() <= 4 ? pan : pan.substring(pan.length() - 4);
    }

    private static String day(long millis) {
        return DAY.format(Instant.ofEpochMilli(millis).atZone(Store.CITY_ZONE));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
