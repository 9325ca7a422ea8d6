/*
 * Tests stopping a running parking from the main screen, once when the server answers the stop and
 * once when the stop request gets no answer. The @Before method logs a user in, adds one vehicle,
 * starts a parking through the server's ParkingStart call, opens the main screen and waits for its
 * chrono to run. Each test then calls stop(), which clicks the Stop button and confirms the
 * dialog. The deferred case marks ParkingStop unreachable, runs LocalStopService by hand from its
 * recorded intent, and advances the main looper by the session's retry interval until the stop
 * reaches the server.
 */
package net.norlanex.bsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.view.View;

import backend.Store;

import cat.bcn.areadum.R;


import java.util.concurrent.TimeUnit;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.service.LocalStopService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.chrono.ChronoState;
import testutil.Await;
import testutil.Host;
import testutil.LoggedIn;

@RunWith(RobolectricTestRunner.class)
public class StopParkingTest {

    private LoggedIn user;
    /**
     * The server's own record of the parking; the tests read its open state, paid flag and
     * timestamps to see what the server received.
     */
    private Store.Parking parking;
    private MainScreenActivity main;
    private ParkingApplication app;

    /** A parking running on the server and on the main screen; Stop is clicked and confirmed. */
    @Before
    public void parkAndStop() throws Exception {
        Host.startProviders();
        user = new LoggedIn("driver@mail.es");
        Store.Vehicle van = user.server.addVehicle(user.account.email, "1234BCD", "Van", 2);
        user.post("ParkingStart", "{\"parkingStartRequestDTO\":{\"VehicleID\":" + van.id + ",\"ConfID\":1011}}");
        parking = user.server.store().openParking(user.account);
        // setup() runs the whole start-up lifecycle, so the screen loads the open parking before
        // the wait below.
        main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        app = (ParkingApplication) main.getApplication();
        // The tests only begin once the chrono shows the parking as RUNNING, so Stop acts on a
        // parking the screen already knows.
        Await.until(() -> app.chronoStatus() == ChronoState.RUNNING);
    }

    /**
     * Takes the latest dialog as the stop confirmation; clicking its positive button sends the
     * stop.
     */
    private void stop() {
        main.findViewById(R.id.btnStopParking).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void stopParking() {
        stop();
        Await.until(() -> !parking.isOpen() && app.chronoStatus() == ChronoState.STOPPED);
        // A stop the server answered leaves the parking closed and paid.
        assertTrue(parking.paid);
        Await.until(() -> main.findViewById(R.id.viewStartParking).getVisibility() == View.VISIBLE);
        // After a completed stop the session holds no parking ticket.
        assertEquals(null, SessionManager.getSessionData().getParkingTicket());
    }

    /** The stop gets no answer: it is kept, and LocalStopService sends it again each retry interval until it goes through. */
    @Test
    public void deferredStopRetriedByLocalStopService() {
        // While ParkingStop is in this set the store gives that call no answer, so the stop has to
        // be kept for later.
        user.server.store().unreachable.add("ParkingStop");
        stop();
        Await.until(() -> SessionManager.getSessionData().getParkingDeferredStop() != null);
        // The recorded intent is used to run the service by hand, because Robolectric records
        // started services but does not run them.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocalStopService.class.getName(), service.getComponent().getClassName());
        assertTrue(parking.isOpen());

        // A one-element array, so that the anonymous receiver can set a flag that the lambda below
        // can read.
        boolean[] retryFailed = {false};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                retryFailed[0] = true;
            }
        }, new IntentFilter("net.norlanex.mobileparkingservice.parkingstoplocal.status.error"));
        // Builds the service from the captured intent and delivers a single start command.
        Robolectric.buildService(LocalStopService.class, service).create().startCommand(0, 1);
        long interval = SessionManager.getLocalStopRetryInterval();
        // Moving the main looper on by one retry interval lets the service's scheduled retry run.
        ShadowLooper.idleMainLooper(interval, TimeUnit.SECONDS);
        Await.until(() -> retryFailed[0]); // the first retry gets no answer either
        assertTrue(parking.isOpen());
        user.server.store().unreachable.clear();
        // Each poll moves the looper on by one more interval, so retries keep firing until one
        // goes through and the session drops the deferred stop.
        Await.until(() -> {
            ShadowLooper.idleMainLooper(interval, TimeUnit.SECONDS);
            return !parking.isOpen() && SessionManager.getSessionData().getParkingDeferredStop() == null;
        });
        assertTrue(parking.stop - parking.requestStart < 60000); // stopped when Stop was pressed, not at the retry
    }
}
