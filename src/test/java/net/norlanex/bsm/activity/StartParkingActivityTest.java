/*
 * Checks starting a parking from the main screen through the start screen, and that Start stays
 * disabled for an account that is not operative. The first test adds a vehicle, waits for the
 * vehicle spinner to hold it, presses Start and polls started intents until StartParkingActivity
 * appears. It then builds that screen from the intent, feeds a GPS fix and waits for the zone's
 * configurations. After choosing the zone by address and pressing Start, it waits for both the
 * server's open parking and the app's chrono. It then checks the configuration, the vehicle and
 * the return to the main screen.
 */
package net.norlanex.bsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import backend.BackendServer;
import backend.Store;

import cat.bcn.areadum.R;


import net.norlanex.android.application.ParkingApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chrono.ChronoState;
import testutil.Await;
import testutil.Host;
import testutil.LoggedIn;

@RunWith(RobolectricTestRunner.class)
public class StartParkingActivityTest {

    private static final String EMAIL = "driver@mail.es";

    /** Main screen: pick the vehicle, Start (can-start-parking), locate, pick the zone, press Start, start on the server. */
    @Test
    public void startParking() throws Exception {
        Host.startProviders();
        BackendServer server = new LoggedIn(EMAIL).server;
        Store.Vehicle van = server.addVehicle(EMAIL, "1234BCD", "Van", 2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        Spinner vehicles = main.findViewById(R.id.areadumSpnChooseVehicle);
        // The spinner is filled asynchronously from the server, so the test waits for exactly the
        // one vehicle added above.
        Await.until(() -> vehicles.getAdapter() != null && vehicles.getAdapter().getCount() == 1);
        // Pops one intent started during setup, so that the polling below mostly sees intents
        // caused by the Start click.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.btnStartParking).performClick();
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // Each poll pops the next started intent; intents for other screens are discarded, and the
        // wait ends only when StartParkingActivity is among them.
        Await.until(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(StartParkingActivity.class.getName()));

        StartParkingActivity start = Robolectric.buildActivity(StartParkingActivity.class, next[0]).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.38960);
        here.setLongitude(2.16755);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) start.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        ListView confs = start.findViewById(R.id.vehicleParkingPriceList);
        // The configuration list fills only after the simulated fix reaches the screen.
        Await.until(() -> confs.getAdapter() != null && confs.getAdapter().getCount() > 0);
        // what a tap on the zone's map marker does: the list shows and the zone code field hides
        start.ActualizarListadoTarifas("Pg. de Gracia 20");
        start.findViewById(R.id.parkingZoneCodeField).setVisibility(View.GONE);
        assertEquals(View.VISIBLE, confs.getVisibility());
        start.findViewById(R.id.btnProcessStartParking).performClick();
        // Waiting on both sides ensures the parking exists on the server and the app's chrono has
        // left STOPPED before the parking and the return intent are read.
        Await.until(() -> server.store().openParking(server.store().account(EMAIL)) != null
                && ((ParkingApplication) start.getApplication()).chronoStatus() != ChronoState.STOPPED);
        Store.Parking p = server.store().openParking(server.store().account(EMAIL));
        assertEquals(1012, p.conf.confId); // the zone's last configuration: the last match is selected
        assertEquals(van.id, p.vehicleId);
        // Once the parking has started, the start screen sends the user back to the main screen.
        Intent back = shadowOf(start).getNextStartedActivity();
        assertEquals(MainScreenActivity.class.getName(), back.getComponent().getClassName());
    }

    /** An account that is not operative keeps Start disabled once the screen has loaded. */
    @Test
    public void startDisabledForNonOperativeAccount() {
        LoggedIn user = new LoggedIn(EMAIL);
        // Changed before the main screen is built, so the account the screen loads carries this
        // state.
        user.account.accountState = "Bloqueada";
        user.server.addVehicle(EMAIL, "1234BCD", "Van", 2);
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        Spinner vehicles = main.findViewById(R.id.areadumSpnChooseVehicle);
        // A set vehicle adapter marks the screen as loaded; only then is the disabled state of
        // Start checked.
        Await.until(() -> vehicles.getAdapter() != null);
        assertFalse(main.findViewById(R.id.btnStartParking).isEnabled());
    }
}
