/*
 * Records motion sensor readings into sensor_data.csv under Logger.logDirectory, one CSV row per
 * event. onStartCommand sets the static running flag, opens the file and registers one shared
 * listener on six sensors. Each event is copied into a SensorEventTask, whose background work
 * calls handleSensorEvent to format the values; appendRow then places them in that sensor's
 * columns and writeLine appends the row. Once running is false, the next event unregisters the
 * listener instead of writing. A SlidingWindow created in onCreate collects recent pitch values.
 */
package io.predict.sdk.detection.services.sensor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.IBinder;

import mobi.valterex.sdk.tracking.TrackingUtils;
import mobi.valterex.sdk.tracking.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class SensorLogService extends Service {

    /**
     * Tags passed to appendRow; only the six motion sensor constants select a column group there,
     * and any other tag falls through to a row holding just the time.
     */
    public enum SensorType {
        LOCATION,
        ACTIVITY,
        EVENT,
        ACCELEROMETER,
        GYROSCOPE,
        GAME_ROTATION_VECTOR,
        GEOMAGNETIC_ROTATION_VECTOR,
        ROTATION_VECTOR,
        ORIENTATION,
        EXCEPTION
    }

    private SensorManager sensorManager;
    private SensorEventListener listener;
    private Sensor gyroscope;
    private Sensor rotationVector;
    private Sensor accelerometer;
    private Sensor gameRotationVector;
    private Sensor geomagneticRotationVector;
    private Sensor orientation;

    private BufferedWriter writer;
    int eventCount;

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, SensorLogService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stop(Context context) {
        try {
            context.stopService(new Intent(context, SensorLogService.class));
        } catch (Exception e) {
        }
        ;
    }

    /**
     * Static, so it is resolved once per process from Logger.logDirectory when the class loads.
     */
    private static File dataDir = new File(Logger.logDirectory);
    private static SlidingWindow window;
    /**
     * Set by onStartCommand and cleared in onDestroy; handleSensorEvent checks it on every event
     * and unregisters the listener when it is false.
     */
    public static boolean running = false;

    // Fixed-size window of recent values that keeps a running sum.
    public class SlidingWindow extends ArrayList {

        int capacity = 0;
        float sum;

        public SlidingWindow(int sizeCapacity) {
            super();
            capacity = sizeCapacity;
        }

        /**
         * When full, the oldest value at index 0 is subtracted from sum and removed before the new
         * value is added, so sum tracks the held values; capacity 3 holding 1, 2, 3 (sum 6)
         * becomes 2, 3, 4 with sum 9 after adding 4.
         */
        public boolean addValue(Float l) {
            boolean b = false;

            if (size() == capacity) {
                sum -= (float) get(0);
                remove(0);
            }
            b = super.add(l);
            sum += l;
            return b;
        }

        @Override
        public boolean add(Object l) {
            // Routes generic adds through addValue so sum is updated for them too; a non-Float
            // argument throws ClassCastException.
            return addValue((Float) l);
        }
    }

    private void openWriter() {
        // Returns at once when a writer already exists, so the call made by writeLine on every row
        // opens the file only the first time.
        if (writer != null) {
            return;
        }

        dataDir.mkdirs(); //creates the directory if does not exist.
        File file = new File(dataDir, "sensor_data.csv");

        // Existence is checked before the file is created so the header goes only into a new file,
        // and append mode keeps rows from earlier runs; the header names 24 columns.
        boolean fileExists = file.exists();

        try {

            String header = "";

            if (!fileExists) {
                file.createNewFile();
                header = "time,acceleration_x,acceleration_y,acceleration_z," +
                        "rotation_x,rotation_y,rotation_z," +
                        "rotation_vector_x,rotation_vector_y,rotation_vector_z,rotation_vector_cos,rotation_vector_radian," +
                        "geomagnetic_rotation_vector_x,geomagnetic_rotation_vector_y,geomagnetic_rotation_vector_z,geomagnetic_rotation_vector_cos,geomagnetic_rotation_vector_radian," +
                        "game_rotation_vector_x,game_rotation_vector_y,game_rotation_vector_z,game_rotation_vector," +
                        "azimuth,pitch,roll";
            }

            writer = new BufferedWriter(new FileWriter(file, true));

            if (!fileExists) {
                writer.append(header + "\n");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void registerSensors() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        rotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        gameRotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        geomagneticRotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR);

        // created orientation to be chosen for azimuth, pitch and roll:
        orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        // A sampling period of 10000 microseconds, about 100 readings per second, is requested for
        // each of the six sensors, all through the same listener.
        int sensorDelay = 10000;
        sensorManager.registerListener(getListener(), accelerometer, sensorDelay);
        sensorManager.registerListener(getListener(), rotationVector, sensorDelay);
        sensorManager.registerListener(getListener(), gyroscope, sensorDelay);
        sensorManager.registerListener(getListener(), gameRotationVector, sensorDelay);
        sensorManager.registerListener(getListener(), geomagneticRotationVector, sensorDelay);
        sensorManager.registerListener(getListener(), orientation, sensorDelay);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Replaces the static window each time the service is created; it keeps the 100 most
        // recent pitch values.
        window = new SlidingWindow(100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            unregisterSensors();
            // Cleared so events still waiting in background tasks unregister instead of writing;
            // if the writer was never opened, close throws NullPointerException, which the outer
            // catch handles.
            running = false;
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent i, int arg1, int arg2) {

        // Set before the sensors are registered so the first events are not treated as arriving
        // after a stop.
        running = true;

        try {
            openWriter();
            registerSensors();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it;
        // another start call is needed.
        return START_NOT_STICKY;
    }

    private class SensorEventTask extends AsyncTask<SensorEvent, Void, Void> {
        private final int sensorType;
        private final float[] values;

        /**
         * The type and a clone of the values are taken here on the callback thread, so the
         * background task works on values fixed at event time and never reads the event object
         * later.
         */
        SensorEventTask(SensorEvent event) {
            sensorType = event.sensor.getType();
            values = event.values.clone();
        }

        protected Void doInBackground(SensorEvent... events) {
            try {
                handleSensorEvent(sensorType, values);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Created once and reused, so registerSensors and unregisterSensors pass the same instance and
     * a single unregister call removes it from all six sensors.
     */
    public SensorEventListener getListener() {
        if (listener == null) {
            listener = new SensorEventListener() {
                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }

                @Override
                public void onSensorChanged(SensorEvent event) {
                    try {
                        new SensorEventTask(event).execute();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

        }

        return listener;
    }

    public void unregisterSensors() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(getListener());
        }
    }


    public void handleSensorEvent(SensorEvent event) {
        // Unlike the task path, this overload passes event.values directly without copying them.
        handleSensorEvent(event.sensor.getType(), event.values);
    }

    private void handleSensorEvent(int sensorType, float[] values) {

        // An event arriving after running was cleared stops all sensor delivery here.
        if (!running) {
            unregisterSensors();
            return;
        }

        try {
            StringBuilder builder = new StringBuilder(10);

            switch (sensorType) {

                case Sensor.TYPE_ORIENTATION:
                    // Orientation values are azimuth, pitch and roll; an array shorter than
                    // required returns early and does not count toward the flush.
                    if (values == null || values.length < 3) {
                        return;
                    }
                    builder.append(values[0]).append(",").append(values[1]).append(",").append(values[2]);

                    appendRow(builder.toString(), SensorType.ORIENTATION);
                    // Only pitch, the second value, feeds the sliding window.
                    window.addValue(values[1]);
                    break;

                case Sensor.TYPE_LINEAR_ACCELERATION:
                    if (values == null || values.length < 3) {
                        return;
                    }
                    builder.append(values[0]).append(",").append(values[1]).append(",").append(values[2]);
                    appendRow(builder.toString(), SensorType.ACCELEROMETER);
                    break;

                case Sensor.TYPE_GYROSCOPE:
                    if (values == null || values.length < 3) {
                        return;
                    }
                    builder.append(values[0]).append(",").append(values[1]).append(",").append(values[2]);
                    appendRow(builder.toString(), SensorType.GYROSCOPE);
                    break;

                case Sensor.TYPE_ROTATION_VECTOR:
                    // Rotation and geomagnetic rotation vectors need five values and the game
                    // rotation vector four, matching the columns appendRow reserves for each.
                    if (values == null || values.length < 5) {
                        return;
                    }
                    builder.append(values[0]).append(",").append(values[1]).append(",").append(values[2]).append(",").append(values[3]).append(",").append(values[4]);
                    appendRow(builder.toString(), SensorType.ROTATION_VECTOR);
                    break;

                case Sensor.TYPE_GAME_ROTATION_VECTOR:
                    if (values == null || values.length < 4) {
                        return;
                    }
                    builder.append(values[0]).append(",").append(values[1]).append(",").append(values[2]).append(",").append(values[3]);
                    appendRow(builder.toString(), SensorType.GAME_ROTATION_VECTOR);
                    break;

                case Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR:
                    if (values == null || values.length < 5) {
                        return;
                    }
                    builder.append(values[0]).append(",").append(values[1]).append(",").append(values[2]).append(",").append(values[3]).append(",").append(values[4]);
                    appendRow(builder.toString(), SensorType.GEOMAGNETIC_ROTATION_VECTOR);
                    break;

                default:
                    break;
            }

            // The counter rises for every event that reaches here, unknown types included; when it
            // reaches 109 it resets to zero and flushes, so buffered rows reach the file about
            // every 109 events.
            eventCount++;
            if (eventCount > 108) {
                eventCount = 0;
                writer.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void appendRow(String data, SensorType sensorType) {
        StringBuilder sb = new StringBuilder(50);
        sb.append(TrackingUtils.formatDate(new Date())); // time

        // Each case pads with leading and trailing commas so every row has 23 commas and 24 fields
        // like the header: accelerometer data starts at field 2, gyroscope at 5, rotation vector
        // at 8, geomagnetic at 13, game at 18 and orientation at 22; the gyroscope row, for
        // example, has 4 + 2 within the data + 17 = 23 commas.
        switch (sensorType) {
            case ACCELEROMETER:
                sb.append(",");
                sb.append(data); // a_x, a_y, a_z
                sb.append(",,,,,,,,,,,,,,,,,,,,"); // empty spaces for the other sensors.
                break;
            case GYROSCOPE:
                sb.append(",,,,"); // skip the empty spaces
                sb.append(data);// g_x, g_y, g_z
                sb.append(",,,,,,,,,,,,,,,,,"); // empty spaces for the other sensors.
                break;
            case ROTATION_VECTOR:
                sb.append(",,,,,,,"); // skip
                sb.append(data); // rot-vec_x, y, z, cos(theta), radian(theta)
                sb.append(",,,,,,,,,,,,"); // empty spaces for the other sensors.
                break;
            case GEOMAGNETIC_ROTATION_VECTOR:
                sb.append(",,,,,,,,,,,,");
                sb.append(data); // gm_rot-vec_x, y, z, cos(theta), radian(theta)
                sb.append(",,,,,,,");
                break;
            case GAME_ROTATION_VECTOR:
                sb.append(",,,,,,,,,,,,,,,,,");
                sb.append(data);
                sb.append(",,,");
                break;
            case ORIENTATION:
                sb.append(",,,,,,,,,,,,,,,,,,,,,");
                sb.append(data);
                break;
            default:
                break;
        }

        writeLine(sb.toString());
    }

    /**
     * Synchronized because several background tasks can append at once; calling openWriter here
     * also opens the file if it was not opened at start.
     */
    private synchronized void writeLine(String line) {
        try {
            openWriter();
            writer.append(line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
