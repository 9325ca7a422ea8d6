/*
 * Seeds one account on the in-process backend, opens a server-side session for it and saves
 * matching SessionData through SessionManager. App code under test then runs as that user. post
 * and park call the server's REST operations directly over HTTP with the same token.
 */
package testutil;

import backend.BackendServer;
import backend.Store;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.bo.MobileContext;
import net.norlanex.bsm.bo.SessionData;
import net.norlanex.bsm.bo.UserAccount;

/** A seeded account on the stand-in server whose session is stored as the login screen stores it. */
public final class LoggedIn {

    public final BackendServer server = BackendServer.start();
    public final Store.Account account;
    public final String token;

    public LoggedIn(String email) {
        // Clearing the server's state first means accounts and sessions from earlier tests are
        // gone.
        server.reset();
        account = server.addAccount(email, BackendServer.sha1("secret1"), "Ana Puig");
        token = "session-" + account.userId;
        // Putting the token straight into sessions skips the Login operation. The SessionData
        // saved below carries the same token, so the app's requests are accepted.
        server.store().sessions.put(token, account);
        MobileContext context = new MobileContext();
        context.setSessionToken(token);
        UserAccount user = new UserAccount();
        user.setUserID(account.userId);
        user.setEmail(email);
        user.setFullName(account.fullName);
        user.setToken(token);
        SessionData data = new SessionData();
        data.setMobileContext(context);
        data.setUserAccount(user);
        SessionManager.saveSessionData(data);
    }

    /** Calls one of the server's operations as this user; returns the JSON answer. */
    public String post(String op, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/MobileParkingService/rest/" + op).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The session travels as JSON in a mobileContext header, not in the body.
        c.setRequestProperty("mobileContext", "{\"SessionToken\":\"" + token + "\"}");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // For statuses of 400 and up, HttpURLConnection gives the body only on the error stream,
        // and getInputStream would throw.
        try (Scanner in = new Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one token.
            return in.useDelimiter("\\A").next();
        }
    }

    /** Parks a new vehicle in the first zone for the given minutes of the server's clock; returns the ticket. */
    public Store.Parking park(String plate, long minutes) throws Exception {
        Store.Vehicle v = server.addVehicle(account.email, plate, plate, 1);
        Store.Zone zone = server.store().zones.get(0);
        post("ParkingStart", "{\"parkingStartRequestDTO\":{\"VehicleID\":" + v.id + ",\"SectionID\":" + zone.sectionId + "}}");
        // The ticket is read from the store as the account's open parking, not parsed from the
        // JSON answer.
        Store.Parking p = server.store().openParking(account);
        // Advancing the server's clock before the stop makes the parking last the given time; for
        // example, 15 minutes is 900000 ms.
        server.advanceClock(minutes * 60000L);
        post("ParkingStop", "{\"parkingStopRequestDTO\":{\"TicketID\":" + p.ticketId + "}}");
        return p;
    }
}
