/*
 * Tests that starting PredictIOService, with location permission and Play Services present, asks
 * the tracking SDK for a licence check that the test server refuses, and that detection then stays
 * off. PlayServicesPresent makes Play Services look available, and the SDK singletons are reset
 * first so no earlier state carries over. The test collects what the service started, checks that
 * the main detection service is not among them, runs the licence check itself and waits for the
 * SDK settings to record the key's validity. It then checks the calls, settings, status, services
 * and alarm, and that a fresh application start starts nothing.
 */
package net.norlanex.bsm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import backend.BackendServer;

import com.google.android.gms.common.GoogleApiAvailability;

import io.predict.sdk.detection.services.PIOComService;
import io.predict.sdk.detection.services.PIOMainService;

import mobi.valterex.sdk.tracking.DetectionStatus;
import mobi.valterex.sdk.tracking.EventDispatcher;
import mobi.valterex.sdk.tracking.ServiceController;
import mobi.valterex.sdk.tracking.Settings2;

import net.norlanex.bsm.predictio.PredictIOManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;

import testutil.Await;
import testutil.Singletons;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PredictIOServiceTest.PlayServicesPresent.class)
public class PredictIOServiceTest {

    /** The device has Play Services (Robolectric has none). */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // 0 is ConnectionResult.SUCCESS, meaning the services are available.
            return 0;
        }
    }

    @Test
    public void activationAsksTheLicenceIsRefusedAndDetectionStaysOff() {
        Singletons.reset(Settings2.class, ServiceController.class, EventDispatcher.class);
        BackendServer server = BackendServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted up front, so the refused licence is what keeps detection off
        // here.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        Robolectric.buildService(PredictIOService.class).create().startCommand(0, 1);

        Intent started, check = null;
        // Takes every recorded service start, keeping the licence-check intent and failing if the
        // main detection service was started.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            assertNotEquals(PIOMainService.class.getName(), started.getComponent().getClassName());
            if (started.getComponent().getClassName().equals(PIOComService.class.getName())) check = started;
        }
        // check is null here if no PIOComService was started.
        assertEquals(PIOComService.ACTION_LICENSE_CHECK, check.getAction());
        Robolectric.buildService(PIOComService.class, check).create().startCommand(0, 1);
        SharedPreferences prefs = app.getSharedPreferences("mobi.valterex.sdk.SETTINGS", Context.MODE_PRIVATE);
        // The settings file gets the validity key once the licence reply has been handled, so the
        // test waits for it.
        Await.until(() -> prefs.contains(Settings2.KEY_IS_VALID_API_KEY));

        // The server saw one tracking call, and it was authenticate.
        assertEquals("authenticate", server.store().trackingCalls.get(0).get("call").getAsString());
        assertEquals(1, server.store().trackingCalls.size());
        assertFalse(Settings2.getInstance(app).isValidApiKey());
        // Automatic detection stays switched on in the settings; only the refused key keeps
        // detection from becoming active.
        assertTrue(Settings2.getInstance(app).isAutoDetection());
        assertNotEquals(DetectionStatus.ACTIVE, ServiceController.getInstance(app).getStatus());
        assertEquals(null, shadowOf(app).getNextStartedService());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The next alarm repeats every 43200000 ms, which is twelve hours.
        assertEquals(43200000L, alarms.getNextScheduledAlarm().interval);

        Singletons.reset(ServiceController.class); // the process starts again
        // After the restart, the application hook starts no service while the key stays refused.
        new PredictIOManager().onApplicationCreate(app);
        assertEquals(null, shadowOf(app).getNextStartedService());
    }
}
