/*
 * Checks the parking place screen opened from the main screen's menu while a parking is running.
 * The test adds a vehicle and starts a parking on the local backend, builds the main screen, waits
 * until the app's chrono reports RUNNING, then reads the configuration the menu passes as the
 * ParkingConfiguration extra. It then grants location permissions, builds the place screen from
 * that same intent and feeds it a simulated GPS fix. The app-wide location data is expected to
 * take that fix's latitude.
 */
package net.norlanex.bsm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import backend.Store;

import cat.bcn.areadum.R;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.bo.ParkingConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.chrono.ChronoState;
import testutil.Await;
import testutil.LoggedIn;

@RunWith(RobolectricTestRunner.class)
public class ParkingPlaceActivityTest {

    /** From the main screen's menu during a parking: the place screen gets the zone and locates the phone. */
    @Test
    public void parkingPlace() throws Exception {
        LoggedIn user = new LoggedIn("driver@mail.es");
        Store.Vehicle van = user.server.addVehicle(user.account.email, "1234BCD", "Van", 2);
        // The parking is started on the server before the main screen is built, so the screen
        // finds it running when it loads; the section and latitude checks below depend on the
        // configuration sent here.
        user.post("ParkingStart", "{\"parkingStartRequestDTO\":{\"VehicleID\":" + van.id + ",\"ConfID\":1031}}");
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        ParkingApplication app = (ParkingApplication) main.getApplication();
        // Waiting for RUNNING ensures the app has loaded the open parking before the menu item is
        // clicked.
        Await.until(() -> app.chronoStatus() == ChronoState.RUNNING);

        shadowOf(main).clickMenuItem(R.id.areadumFindVehicleLocation);
        Intent place = shadowOf(main).getNextStartedActivity();
        ParkingConfiguration conf = (ParkingConfiguration) place.getSerializableExtra("ParkingConfiguration");
        assertEquals(103, conf.getSectionID());
        // Compared within 1e-6 degrees so that floating-point rounding of the coordinate does not
        // fail the check.
        assertEquals(41.38540, conf.getLatitude(), 1e-6);

        // Both location permissions are granted before the place screen exists; the final check
        // only passes once the screen has received the simulated fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ParkingPlaceActivity screen = Robolectric.buildActivity(ParkingPlaceActivity.class, place).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.38600);
        here.setLongitude(2.16800);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The location data is set asynchronously after the fix, so the test polls before checking
        // that it holds the simulated 41.386.
        Await.until(() -> ParkingApplication.getLocationData() != null);
        assertEquals(41.38600, ParkingApplication.getLocationData().getLatitude(), 1e-6);
    }
}
