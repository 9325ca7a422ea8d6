/*
 * Drives parking detection through the SDK's services and singletons, then reads what the local
 * BackendServer recorded. Activity readings enter through PIOUtilService. Fixes go to
 * DetectionStateMachine, PIOLocationService or AirplaneDetector, and trip ends go to
 * PIOMainService.onSessionComplete. Reports reach the server asynchronously, so each test waits
 * with Await.until before checking bodies from calls. setUp resets the singletons and the server
 * so that no state leaks between tests. depart is the shared start of a trip for two tests.
 */
package io.predict.sdk.detection.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import backend.BackendServer;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mobi.valterex.sdk.tracking.ActivityController;
import mobi.valterex.sdk.tracking.AirplaneDetector;
import mobi.valterex.sdk.tracking.BearingTracker;
import mobi.valterex.sdk.tracking.DetectionStateMachine;
import mobi.valterex.sdk.tracking.EventDispatcher;
import mobi.valterex.sdk.tracking.EventType;
import mobi.valterex.sdk.tracking.LocationSample;
import mobi.valterex.sdk.tracking.LocationStore;
import mobi.valterex.sdk.tracking.ParkingTracker;
import mobi.valterex.sdk.tracking.ServiceController;
import mobi.valterex.sdk.tracking.Settings2;
import mobi.valterex.sdk.tracking.StatsReporter;
import mobi.valterex.sdk.tracking.TransportDetector;
import mobi.valterex.sdk.tracking.VehicleType2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import testutil.Await;
import testutil.Singletons;

/** Parking detection behind the licence gate (never passed), driving the SDK's classes directly. */
@RunWith(RobolectricTestRunner.class)
public class DetectionTest {

    private BackendServer server;
    private Application app;
    private PIOUtilService util;

    @Before
    public void setUp() {
        // Each listed singleton is rebuilt fresh for this test.
        Singletons.reset(Settings2.class, ServiceController.class, EventDispatcher.class, ParkingTracker.class,
                ActivityController.class, DetectionStateMachine.class, AirplaneDetector.class, BearingTracker.class,
                LocationStore.class);
        TransportDetector.getInstance().start(); // idle, with no readings of an earlier test's trip
        TransportDetector.getInstance().stop();
        server = BackendServer.start();
        // Clears the calls recorded by earlier tests on the shared server.
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // Built through Robolectric so its onCreate runs before intents are handed to it.
        util = Robolectric.buildService(PIOUtilService.class).create().get();
    }

    private void recognize(int type, int confidence) {
        Intent intent = new Intent(app, PIOUtilService.class).setAction("mobi.valterex.sdk.ACTION_ACTIVITY_RECOGNITION");
        // The result goes under the extra key that ActivityRecognitionResult is extracted from, so
        // the service reads it like a real update.
        intent.putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT",
                new ActivityRecognitionResult(new DetectedActivity(type, confidence), System.currentTimeMillis(), 1));
        // Called directly, so each reading is handled synchronously on the test thread.
        util.onHandleIntent(intent);
    }

    private static Location fix(double lat, double lng, float speed, float accuracy, float bearing) {
        Location l = new Location("fused");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setSpeed(speed);
        l.setAccuracy(accuracy);
        l.setBearing(bearing);
        // Stamped with the current time so each fix counts as fresh.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private List<JsonObject> calls(String name) {
        List<JsonObject> bodies = new ArrayList<>();
        // Locks the store while reading, since the server can add calls from another thread.
        synchronized (server.store()) {
            for (JsonObject c : server.store().trackingCalls)
                if (c.get("call").getAsString().equals(name)) bodies.add(c.getAsJsonObject("body"));
        }
        return bodies;
    }

    /** Three vehicle readings, then six fixes driving north from 41.38, 2.17 and the STARTING_POINT timeout. */
    private void depart() {
        // Three vehicle readings at confidence 90 are enough to start the STARTING_POINT location
        // request, checked on the next line.
        for (int i = 0; i < 3; i++) recognize(DetectedActivity.IN_VEHICLE, 90);
        Intent location = shadowOf(app).getNextStartedService();
        assertEquals("STARTING_POINT", location.getAction());
        // Nothing may be reported before the fixes arrive.
        assertTrue(calls("vacated").isEmpty());
        for (int i = 0; i < 6; i++)
            DetectionStateMachine.getInstance().processLocation(app, null, fix(41.38 + i * 0.0005, 2.17, 9, 10, 1), null, "STARTING_POINT");
        DetectionStateMachine.getInstance().evaluate(app);
        Await.until(() -> !calls("vacated").isEmpty());
    }

    @Test
    public void departureUnconfirmedThenConfirmed() {
        depart();
        JsonObject vacated = calls("vacated").get(0);
        // The reported departure is the first fix, 41.38, not a later one.
        assertEquals(41.38, vacated.getAsJsonObject("departure_location").get("latitude").getAsDouble(), 1e-9);
        assertEquals("undetermined", vacated.get("transport_mode").getAsString());
        assertTrue(ActivityController.getInstance().isActive());
    }

    @Test
    public void arrivalConfirmedAsParkingByTripValidation() {
        depart();
        // Moving the start 600000 ms earlier makes the trip long enough to pass trip validation.
        ParkingTracker.getInstance().setStartTime(ParkingTracker.getInstance().getStartTime() - 600000); // a 10-minute drive
        for (int i = 0; i < 3; i++) recognize(DetectedActivity.ON_FOOT, 80);
        // Walking readings, then a stopped fix at 41.40, mark the ending point.
        DetectionStateMachine.getInstance().processLocation(app, null, fix(41.40, 2.17, 0, 8, 0), null, "ENDING_POINT");
        Intent confirm = null;
        // The confirmation is delivered as a scheduled alarm, so the test looks for the alarm with
        // that action and keeps the last match.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if ("mobi.valterex.sdk.ACTION_PARKING_CONFIRMED".equals(i.getAction())) confirm = i;
        }
        // Hands the alarm's intent to the service, as the alarm would.
        util.onHandleIntent(confirm);
        Await.until(() -> !calls("parked").isEmpty());
        JsonObject parked = calls("parked").get(0);
        assertEquals(41.40, parked.getAsJsonObject("arrival_location").get("latitude").getAsDouble(), 1e-9);
        assertEquals(41.38, parked.getAsJsonObject("departure_location").get("latitude").getAsDouble(), 1e-9);
        // The parking is also stored locally with the arrival latitude.
        assertEquals(41.40, LocationStore.getInstance(app).getParkings().peek().getLatitude(), 1e-9);
    }

    @Test
    public void searchingForParkingAroundTheBlock() {
        PIOLocationService service = Robolectric.buildService(PIOLocationService.class).create().get();
        double lat = 41.38, lng = 2.17;
        // At most eight sides, two laps of the block, and it stops once a searching call exists.
        for (int turn = 0; turn < 8 && calls("searching").isEmpty(); turn++) {
            // Headings 10, 100, 190 and 280 degrees make four right-angled turns.
            float heading = 10 + 90 * (turn % 4);
            for (int step = 0; step < 3; step++) {
                service.onLocationChanged(fix(lat, lng, 4, 10, heading));
                // Each step moves 50 m. 111320 m per degree of latitude, and about 83550 m per
                // degree of longitude at 41.38, since cos(41.38°) × 111320 ≈ 83550.
                lat += 50 * Math.cos(Math.toRadians(heading)) / 111320;
                lng += 50 * Math.sin(Math.toRadians(heading)) / 83550;
            }
            // Runs the work posted to the main looper after each side.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Await.until(() -> !calls("searching").isEmpty());
        JsonObject searching = calls("searching").get(0);
        // Only one searching call may be sent, however many sides follow.
        assertEquals(1, calls("searching").size());
        // The reported accuracy is the 10 m given to each fix.
        assertEquals(10, searching.getAsJsonObject("location").get("accuracy").getAsDouble(), 1e-9);
    }

    @Test
    public void cellChangeMarksVacatedAndAFarFixReportsAFlight() {
        Settings2.getInstance(app).setAutoDetection(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildService(PIOMainService.class).create().startCommand(0, 1);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Moving from cell 1 to cell 2 in area 8 is the change that marks the car as vacated.
        for (int cell = 1; cell <= 2; cell++) {
            GsmCellLocation location = new GsmCellLocation();
            location.setLacAndCid(8, cell);
            shadowOf(telephony).setCellLocation(location);
        }
        assertTrue(ParkingTracker.getInstance().isVacated());

        Location barcelona = fix(41.38, 2.17, 0, 20, 0);
        // The stored last location is two hours old, at 41.38, 2.17.
        barcelona.setTime(System.currentTimeMillis() - 2 * 3600 * 1000);
        Settings2.getInstance(app).setLastLocationJson(new Gson().toJson(new LocationSample(barcelona)));
        // The new fix is several hundred kilometres away from the stored one.
        AirplaneDetector.getInstance(app).onLocationChanged(fix(40.42, -3.70, 0, 20, 0));
        // Lets the detector's delayed work run before waiting for the report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Await.until(() -> !calls("events").isEmpty());
        JsonObject flight = calls("events").get(0);
        assertEquals("airplane", flight.get("event").getAsString());
        assertEquals("NON_CAR", flight.getAsJsonObject("trip_segment").get("transport_mode").getAsString());
    }

    @Test
    public void bicycleDetectedOnALaterTrip() {
        // A first departure by car turns out false (the car stays put): back to idle
        for (int i = 0; i < 3; i++) recognize(DetectedActivity.IN_VEHICLE, 90);
        for (int i = 0; i < 6; i++)
            DetectionStateMachine.getInstance().processLocation(app, null, fix(41.38, 2.17, 0, 10, 0), null, "STARTING_POINT");
        DetectionStateMachine.getInstance().evaluate(app);
        // A later trip by bicycle: its readings alone make the average confidence
        for (int i = 0; i < 6; i++) recognize(DetectedActivity.ON_BICYCLE, 90);
        StatsReporter samples = new StatsReporter();
        // Five x-acceleration samples go with the session.
        for (double a : new double[] {0.5, 3, 1, 2.5, 1.5}) samples.addSample("acceleration_x", a);
        // A new service instance ends the session as vacated, which triggers the transport report.
        Robolectric.buildService(PIOMainService.class).create().get().onSessionComplete(EventType.VACATED, samples.toJson());
        Await.until(() -> !calls("events").isEmpty());
        assertEquals(VehicleType2.BICYCLE, ParkingTracker.getInstance().getDetectedType());
        assertEquals("BICYCLE", calls("events").get(0).getAsJsonObject("trip_segment").get("transport_mode").getAsString());
    }

    @Test
    public void transportModePredictedByTheServerFromTheSamples() {
        PIOMainService main = Robolectric.buildService(PIOMainService.class).create().get();
        StatsReporter samples = new StatsReporter();
        // Each of the five values adds one sample to each of the three axes, with y negated and z
        // halved.
        for (double a : new double[] {0.1, 0.3, 0.2, 0.25, 0.15}) {
            samples.addSample("acceleration_x", a);
            samples.addSample("acceleration_y", -a);
            samples.addSample("acceleration_z", a / 2);
        }
        main.onSessionComplete(EventType.VACATED, samples.toJson());
        Await.until(() -> !calls("events").isEmpty());
        // The type comes from the server's prediction for the samples.
        assertEquals(VehicleType2.CAR, ParkingTracker.getInstance().getDetectedType());
        JsonObject request = calls("transport_mode_predictions").get(0).getAsJsonObject("transport_mode_prediction_request");
        // Five loop passes give a sample_count of 5 for the x axis.
        assertEquals(5, request.getAsJsonObject("acceleration_x").get("sample_count").getAsInt());
        assertEquals("transport_mode_detected", calls("events").get(0).get("event").getAsString());
        assertEquals("CAR", calls("events").get(0).getAsJsonObject("trip_segment").get("transport_mode").getAsString());
    }
}
