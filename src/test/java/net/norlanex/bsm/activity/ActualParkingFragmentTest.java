package net.norlanex.bsm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import backend.Store;

import cat.bcn.areadum.R;

import java.time.ZoneId;
import java.time.ZonedDateTime;

import net.norlanex.android.application.ForegroundService;
import net.norlanex.android.application.ParkingApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import app.chrono.ChronoState;
import testutil.Await;
import testutil.Host;
import testutil.LoggedIn;

@RunWith(RobolectricTestRunner.class)
public class ActualParkingFragmentTest {

    /** A parking running on the server: countdown ticks, the alert and the pause window, alarms, foreground service. */
    @Test
    public void runningParkingCountdown() throws Exception {
        LoggedIn user = new LoggedIn("driver@mail.es");
        Store store = user.server.store();
        Store.Conf conf = store.zones.get(4).confs.get(0); // paused 14:00-16:00
        conf.maxMinutes = 10; // less than the 15 alert minutes: the alert comes at once
        Store.Vehicle van = user.server.addVehicle(user.account.email, "1234BCD", "Van", 2);
        ActivityController<MainScreenActivity> main = Robolectric.buildActivity(MainScreenActivity.class).setup();
        Spinner vehicles = main.get().findViewById(R.id.areadumSpnChooseVehicle);
        Await.until(() -> vehicles.getAdapter() != null); // the screen is up; now the parking starts elsewhere
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of("Europe/Madrid"));
        store.clockOffset = now.toLocalDate().atStartOfDay(now.getZone()).plusHours(14).minusSeconds(8)
                .toInstant().toEpochMilli() - System.currentTimeMillis(); // the pause begins 8 s after the start
        user.post("ParkingStart", "{\"parkingStartRequestDTO\":{\"VehicleID\":" + van.id + ",\"ConfID\":" + conf.confId + "}}");
        ParkingApplication app = (ParkingApplication) main.get().getApplication();
        // Back on the screen: the answers to its configuration calls carry no session (parking state
        // unknown), so the user data's answer must come after them: its first call gets no answer, then Retry
        int[] configured = {0};
        IntentFilter configurations = new IntentFilter("net.norlanex.configuration.status.ok");
        configurations.addAction("net.norlanex.locking.messages.status.ok");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                configured[0]++;
            }
        }, configurations);
        store.unreachable.add("GetInitUserData");
        main.pause().resume();
        View retry = main.get().findViewById(R.id.loader_retry_view_actual_parking).findViewById(R.id.retry_button);
        Await.until(() -> configured[0] == 2 && retry.isShown());
        store.unreachable.clear();
        retry.performClick();
        TextView minutes = main.get().findViewById(R.id.txtTimerCountRight);
        Await.until(() -> app.chronoStatus() == ChronoState.RUNNING);
        Await.until(() -> "09".contentEquals(minutes.getText())); // minutes left of the 10
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.viewStopParking).getVisibility());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(4, alarms.getScheduledAlarms().size()); // pause start, pause end, end, alert
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String alert = "15 " + app.getString(R.string.notification_finish_alert_message); // 15 minutes before the end
        Await.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(android.R.id.message) != null
                && alert.contentEquals(((TextView) d.findViewById(android.R.id.message)).getText())));

        Await.until(() -> app.chronoStatus() == ChronoState.PAUSED);
        Await.until(() -> main.get().findViewById(R.id.txtPause).getVisibility() == View.VISIBLE);

        // The pause-end alarm, as the AlarmManager delivers it, becomes a notification
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getAction().endsWith("PAUSE_ENDED")) a.operation.send();
        Await.until(() -> shadowOf(notifications).getNotification(1903) != null);

        // Leaving the screen with a parking running starts the foreground service
        main.pause();
        assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** An account with no vehicles presses Start; the server allows it: the app asks for a plate. */
    @Test
    public void startWithNoVehicleAsksForAPlate() {
        new LoggedIn("driver@mail.es");
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        Spinner vehicles = main.findViewById(R.id.areadumSpnChooseVehicle);
        Await.until(() -> vehicles.getAdapter() != null && main.findViewById(R.id.btnStartParking).isEnabled());
        main.findViewById(R.id.btnStartParking).performClick();
        String ask = main.getString(R.string.msg_pre_start_select_license_plate);
        Await.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(android.R.id.message) != null
                && ask.contentEquals(((TextView) d.findViewById(android.R.id.message)).getText())));
    }

    /** A parking whose alert has fired is stopped; the next one, with the same alert setting, gets its own alert. */
    @Test
    public void nextParkingGetsItsOwnAlert() throws Exception {
        Host.startProviders();
        LoggedIn user = new LoggedIn("driver@mail.es");
        Store.Conf conf = user.server.store().zones.get(0).confs.get(0);
        conf.maxMinutes = 10; // less than the 15 alert minutes: the alert comes at once
        Store.Vehicle van = user.server.addVehicle(user.account.email, "1234BCD", "Van", 2);
        String start = "{\"parkingStartRequestDTO\":{\"VehicleID\":" + van.id + ",\"ConfID\":" + conf.confId + "}}";
        int[] alerts = {0};
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                alerts[0]++;
            }
        }, new IntentFilter("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_ALERT"));
        user.post("ParkingStart", start);
        ActivityController<MainScreenActivity> main = Robolectric.buildActivity(MainScreenActivity.class).setup();
        Await.until(() -> alerts[0] == 1);
        main.get().findViewById(R.id.btnStopParking).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ParkingApplication app = (ParkingApplication) main.get().getApplication();
        Await.until(() -> user.server.store().openParking(user.account) == null && app.chronoStatus() == ChronoState.STOPPED);
        main.pause().stop().destroy();

        user.post("ParkingStart", start);
        Robolectric.buildActivity(MainScreenActivity.class).setup();
        Await.until(() -> app.chronoStatus() == ChronoState.RUNNING);
        Await.until(() -> alerts[0] == 2);
    }
}
