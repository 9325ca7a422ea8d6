/*
 * Runs as a restartable background service that collects three streams while it lives: fused
 * location fixes from Google Play services, pressure sensor readings and cell tower changes. Each
 * reading becomes a line written through Logger. onStartCommand registers all three sources,
 * onConnected starts location requests once the API client has connected, and onDestroy tears each
 * source down. Location and pressure callbacks hand their data to AsyncTasks so the writing
 * happens in the background. The cell listener skips repeats of the same cell and re-requests a
 * cell update ten seconds after each callback while auto detection stays on.
 */
package io.predict.sdk.detection.services.sensor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import mobi.valterex.sdk.tracking.TrackingUtils;
import mobi.valterex.sdk.tracking.TrackingControl;
import mobi.valterex.sdk.tracking.Logger;
import mobi.valterex.sdk.tracking.Settings2;

import java.io.IOException;

public class LocationSensorService extends Service implements SensorEventListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {


    private SensorManager sensorManager = null;
    private Sensor pressureSensor = null;

    private Handler handler = new Handler();


    private LocationRequest locationRequest;

    private GoogleApiClient googleApiClient;
    private TelephonyManager telephonyManager;
    /**
     * Holds the string form of the last cell seen; it is static, so every instance of the service
     * in the same process shares it.
     */
    public static String lastCellInfo = "";

    private final PhoneStateListener cellStateListener = new PhoneStateListener() {
        @Override
        public void onCellLocationChanged(final CellLocation location) {
            super.onCellLocationChanged(location);
            // Checked on every callback: once auto detection is off, the listener unregisters
            // itself and returns, so nothing is logged and no re-request is scheduled.
            boolean tracking = Settings2.getInstance(getApplicationContext()).isAutoDetection();
            if (!tracking) {
                telephonyManager.listen(cellStateListener, PhoneStateListener.LISTEN_NONE);
                return;
            }

            if (location == null) {
                return;
            }

            try {
                String cellString = location.toString();

                // A cell is logged only when its string form differs from the previous one, so
                // repeated callbacks for the same cell write nothing; if logCellLocation throws,
                // lastCellInfo keeps its old value and the same cell is tried again on the next
                // callback.
                if(!cellString.equals(lastCellInfo)){
                    logCellLocation(location);
                    lastCellInfo = cellString;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            // Each callback that gets this far, whether or not it logged, schedules a fresh cell
            // update request ten seconds later, which can trigger this callback again; the loop
            // ends once auto detection is off or onDestroy clears the handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {


                    if (!Settings2.getInstance(getApplicationContext()).isAutoDetection()) {
                        return;
                    }
                    CellLocation.requestLocationUpdate();
                }
            }, (1000 * 10));


        }
    };

    private void startLocationUpdates() {
        // Uses the cached client and request, and is called from onConnected, so it runs only
        // after the connect() started in onStartCommand has succeeded.
        LocationServices.FusedLocationApi.requestLocationUpdates(getApiClient(), createLocationRequest(), this);

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onConnected(Bundle bundle) {
        startLocationUpdates();

    }

    @Override
    public void onConnectionFailed(ConnectionResult bundle) {
    }

    @Override
    public void onConnectionSuspended(int bundle) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each teardown step has its own try block so a failure in one, such as a null field when
        // onStartCommand never ran, does not skip the others.
        try {
            stopLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            sensorManager.unregisterListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            telephonyManager.listen(cellStateListener, PhoneStateListener.LISTEN_NONE);
            // Clearing all pending runnables stops the ten-second re-request loop from firing
            // after the service is gone.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes are dropped here, before any background work is scheduled, when TrackingUtils does
        // not allow location.
        if (TrackingUtils.isLocationAllowed(this) == false) {
            return;
        }

        try {
            // The fix is written by logLocation inside a background task.
            new LocationUpdateTask().execute(location);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the first value of the event is written, and the write runs in a background task.
        new SensorUpdateTask().execute(event.values[0]);
    }

    @Override
    public int onStartCommand(Intent i, int arg1, int arg2) {


        // Each source is set up in its own try block, so a failure setting up one does not stop
        // the others from being registered.
        try {
            sensorManager = (SensorManager) this
                    .getSystemService(SENSOR_SERVICE);
            pressureSensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_PRESSURE);
            sensorManager.registerListener(this, pressureSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            createLocationRequest();
            getApiClient().connect();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(cellStateListener, PhoneStateListener.LISTEN_CELL_LOCATION);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    public static void start(Context c) {
        try {

            c.startService(new Intent(c, LocationSensorService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stop(Context c) {
        try {
            c.stopService(new Intent(c, LocationSensorService.class));
        } catch (Exception e) {
        }
    }

    protected void stopLocationUpdates() {
        // Updates are removed only while the client is connected; disconnect is called in either
        // case.
        if (getApiClient().isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(getApiClient(), this);
        }
        getApiClient().disconnect();
    }

    private class LocationUpdateTask extends AsyncTask<Location, Void, Void> {
        protected Void doInBackground(Location... locs) {
            try {
                Location location = locs[0];
                logLocation(location);
            } catch (Exception e1) {
                e1.printStackTrace();

            }

            return null;
        }
    }

    private class SensorUpdateTask extends AsyncTask<Float, Void, Void> {

        protected Void doInBackground(Float... values) {
            try {
                Logger.write(5, "" + values[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    protected LocationRequest createLocationRequest() {
        // Built once and cached, so the call in onStartCommand and the one in startLocationUpdates
        // share one request: a 2000 ms interval and fastest interval at balanced power accuracy.
        if (this.locationRequest == null) {
            this.locationRequest = new LocationRequest();
            this.locationRequest.setInterval(2000L);
            this.locationRequest.setFastestInterval(2000L);
            this.locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }
        return this.locationRequest;
    }

    /**
     * Synchronized lazy creation, so callers on different threads get the same client; the service
     * itself receives the connection callbacks and failures.
     */
    protected synchronized GoogleApiClient getApiClient() {
        if (this.googleApiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
            builder.addApi(LocationServices.API);
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            this.googleApiClient = builder.build();
        }
        return this.googleApiClient;
    }


    public void logLocation(Location location) throws Exception {
        if (TrackingControl.isTripRecordingEnabled(this) == false)
            return;


        // Builds one CSV line of latitude, longitude, speed, accuracy and bearing; a fix at 52.5,
        // 13.4 moving at 3.2 m/s with 10 m accuracy and bearing 90 gives
        // "52.5,13.4,3.2,10.0,90.0".
        StringBuilder sb = new StringBuilder(100);
        sb.append(String.valueOf(location.getLatitude()));
        sb.append(",");
        sb.append(String.valueOf(location.getLongitude()));
        sb.append(",");
        sb.append(String.valueOf(location.getSpeed()));
        sb.append(",");
        sb.append(String.valueOf(location.getAccuracy()));
        sb.append(",");
        sb.append(String.valueOf(location.getBearing()));

        Logger.write(1, sb.toString());
    }

    public void logCellLocation(CellLocation location) throws Exception {
        if (TrackingControl.isTripRecordingEnabled(this) == false)
            return;


        // Commas in the cell string become colons so the whole string fits in a single CSV field
        // as the key.
        String primaryKey = location.toString().replace(",", ":");
        String className = location.getClass().getName();
        StringBuilder sb = new StringBuilder(100);
        StringBuilder values = new StringBuilder(100);

        // The type check decides where the unbracketed values sit: GSM values come first followed
        // by five empty fields, CDMA values follow four empty fields, and any other type gets
        // eight empty fields and no values.
        String locationVals = location.toString().replace("[", "").replace("]","");

        if (location instanceof GsmCellLocation) {

            values.append(locationVals);
            values.append(",,,,,");

        } else if (location instanceof CdmaCellLocation) {

            values.append(",,,,");
            values.append(locationVals);

        } else {

            values.append(",,,,,,,,");

        }


        sb.append(primaryKey);
        sb.append(",");
        sb.append(className);
        sb.append(",");
        sb.append(values);

        Logger.write(0, sb.toString());
    }



}
