/*
 * Checks that a departure reported by the tracking SDK, while a parking ticket is in the session,
 * makes the app post a trip event to the local backend. The test resets the SDK singletons,
 * registers a session token on the server and saves session data carrying that token and ticket
 * 4242, then builds a screen. It marks the tracker as vacated with a start latitude, fires
 * onDeparted and waits for the server's tripEvents to fill. The event must carry the ticket, the
 * tracker's session id as UUID, and the departure latitude.
 */
package net.norlanex.bsm.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import backend.BackendServer;

import com.google.gson.JsonObject;

import mobi.valterex.sdk.tracking.ActivityController;
import mobi.valterex.sdk.tracking.EventDispatcher;
import mobi.valterex.sdk.tracking.ParkingTracker;
import mobi.valterex.sdk.tracking.Settings2;

import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.bo.MobileContext;
import net.norlanex.bsm.bo.ParkingTicket;
import net.norlanex.bsm.bo.SessionData;
import net.norlanex.bsm.bo.UserAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Await;
import testutil.Singletons;

/** A departure detected during a parking makes the open screen create the trip event on the app's server. */
@RunWith(RobolectricTestRunner.class)
public class PredictIODepartureTest {

    @Test
    public void departureCreatesTheTripEventForTheTicket() {
        // Singletons keep state across tests in the same JVM, so they are reset before getInstance
        // is used below.
        Singletons.reset(Settings2.class, EventDispatcher.class, ParkingTracker.class, ActivityController.class);
        BackendServer server = BackendServer.start();
        server.reset();
        // The same token is put into the saved mobile context below, which ties the app's session
        // to this server account.
        server.store().sessions.put("token1", server.addAccount("driver@mail.es", BackendServer.sha1("secret1"), "Driver"));
        Application app = RuntimeEnvironment.getApplication();
        MobileContext context = new MobileContext();
        context.setSessionToken("token1");
        ParkingTicket ticket = new ParkingTicket();
        ticket.setTicketID(4242);
        SessionData data = new SessionData();
        data.setMobileContext(context);
        data.setParkingTicket(ticket);
        data.setUserAccount(new UserAccount());
        SessionManager.saveSessionData(data);
        // Built only so that an activity is open when the departure arrives; the password screen
        // itself is not used.
        Robolectric.buildActivity(ChangePasswordActivity.class).setup();

        ParkingTracker tracker = ParkingTracker.getInstance();
        // Vacated and the start latitude are set before onDeparted, so the event built from the
        // tracker carries them; 41.38 is checked back on the server.
        tracker.setVacated(true);
        tracker.getStartLocation().setLatitude(41.38);
        ActivityController.getInstance().onDeparted(app);
        // The event reaches the server asynchronously, so the test polls the store instead of
        // checking right after onDeparted.
        Await.until(() -> !server.store().tripEvents.isEmpty());

        JsonObject event = server.store().tripEvents.get(0);
        assertEquals(4242, event.get("ticketID").getAsInt());
        JsonObject segment = event.getAsJsonObject("tripSegmentDTO");
        assertEquals(tracker.getSessionId(), segment.get("UUID").getAsString());
        assertEquals(41.38, segment.getAsJsonObject("DepartureLocation").get("Latitude").getAsDouble(), 1e-9);
    }
}
