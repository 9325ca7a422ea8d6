/*
 * Samples device motion and orientation sensors in timed recording windows and hands each window's
 * statistics to a callback. start acquires a partial wake lock, creates a StatsReporter and posts
 * message 1 after the given delay. Message 1 registers the sensors enabled in Settings2 and
 * schedules message 0 after the recording length. Message 0 unregisters them, delivers the
 * reporter's JSON, and then either schedules the next window after the interval delay or stops.
 * Sensor callbacks feed recordValues, which writes into whichever StatsReporter is current, so
 * recorder is the state shared by the message handler and the sensor listener.
 */
package mobi.valterex.sdk.tracking;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import org.json.JSONObject;

import parking.logging.TripLog;

public class SensorSessionRecorder extends Handler implements SensorEventListener
{
    /**
     * Partial wake lock held from start until stop; only one is held at a time because
     * acquireWakeLock releases any held lock first.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Receives each window's results. A non-null value marks a started session, which makes start
     * stop the old session first (keeping the looper for the new one) and makes stop quit the
     * looper.
     */
    private SessionCallback callback;
    private EventType tripState;
    /**
     * Collects samples for the current window; it is replaced at each window start and set to null
     * when a window ends or the session stops.
     */
    private volatile StatsReporter recorder;

    private SensorManager sensorManager;
    private Context context;

    /**
     * Number of windows to run. cycleCount counts windows finished while a limit is set and is
     * reset by start.
     */
    private int maxCycles = -1;
    private int cycleCount = 0;

    public SensorSessionRecorder(Context context)
    {
        // The handler is bound to the looper returned by a new BackgroundThread, so handleMessage
        // runs on that thread rather than on the caller's.
        super( new BackgroundThread("TMSensorController_Thread").startLooper() );

        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        this.context = context;
    }

    private boolean hasCallback()
    {
        return callback != null;
    }

    private void registerSensors()
    {
        Settings2 settings = Settings2.getInstance(context);

        Sensor sensor;
        // The array is empty, so valueAt returns null for every index and each enabled sensor
        // first gets null entries under all its keys.
        float[] values = new float[0];

        // Each sensor is registered only when its flag is true. The frequency setting is passed as
        // the sampling period, which SensorManager reads in microseconds, so the default 10000
        // asks for about one sample every 10 ms.
        if(settings.getBoolean("server_transport_mode_prediction_acceleration_enabled", false))
        {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            recordValues(Sensor.TYPE_LINEAR_ACCELERATION, values);
            int rate = settings.getInt("server_transport_mode_prediction_acceleration_frequency", 10000);
            sensorManager.registerListener(this, sensor, rate);
        }

        if(settings.getBoolean("server_transport_mode_prediction_rotation_enabled", false))
        {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            recordValues(Sensor.TYPE_GYROSCOPE, values);
            int rate = settings.getInt("server_transport_mode_prediction_rotation_frequency", 10000);
            sensorManager.registerListener(this, sensor, rate);
        }

        if(settings.getBoolean("server_transport_mode_prediction_rotation_vector_enabled", false))
        {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            recordValues(Sensor.TYPE_ROTATION_VECTOR, values);
            int rate = settings.getInt("server_transport_mode_prediction_rotation_vector_frequency", 10000);
            sensorManager.registerListener(this, sensor, rate);
        }

        if(settings.getBoolean("server_transport_mode_prediction_geomagnetic_rotation_vector_enabled", false))
        {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR);
            recordValues(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR, values);
            int rate = settings.getInt("server_transport_mode_prediction_geomagnetic_rotation_vector_frequency", 10000);
            sensorManager.registerListener(this, sensor, rate);
        }

        if(settings.getBoolean("server_transport_mode_prediction_game_rotation_vector_enabled", false))
        {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
            recordValues(Sensor.TYPE_GAME_ROTATION_VECTOR, values);
            int rate = settings.getInt("server_transport_mode_prediction_game_rotation_vector_frequency", 10000);
            sensorManager.registerListener(this, sensor, rate);
        }

        if(settings.getBoolean("server_transport_mode_prediction_azimuth_pitch_roll_enabled", false))
        {
            sensor = sensorManager.getDefaultSensor( Sensor.TYPE_ORIENTATION );
            recordValues(Sensor.TYPE_ORIENTATION, values);
            int rate = settings.getInt("server_transport_mode_prediction_azimuth_pitch_roll_frequency", 10000);
            sensorManager.registerListener(this, sensor, rate);
        }
    }

    private void unregisterSensors()
    {
        // Unregistering by listener removes every sensor this object registered in one call,
        // whichever flags were enabled.
        if(sensorManager != null)
        {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * Ends any running session first, then schedules the first window after delay milliseconds.
     * Any exception is printed and swallowed, so the caller gets no failure signal.
     */
    public void start(EventType tripState, SessionCallback callback, long delay, int maxCycles)
    {
        try
        {
            if(hasCallback())
            {
                try
                {
                    callback = null;
                    stop();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

            // The wake lock is taken before the first message is posted, which keeps the CPU
            // running through the delay and the windows that follow.
            acquireWakeLock();
            this.tripState = tripState;
            this.maxCycles = maxCycles;
            // Resetting cycleCount makes maxCycles count from this start and not from an earlier
            // session.
            this.cycleCount = 0;

            this.callback = callback;
            // Replaced again when message 1 starts the window; sensors are not registered until
            // then.
            recorder = new StatsReporter();

            DebugLog.logTimestamp("TM_SENSOR_CONTROLLER_STARTED, " + this.tripState.name());
            sendEmptyMessageDelayed(1, delay);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates and acquires a new partial wake lock with no timeout. It releases the previous lock
     * first, so repeated starts do not stack locks.
     */
    public void acquireWakeLock()
    {
        PowerManager powerManager = (PowerManager)context.getSystemService( Context.POWER_SERVICE );

        releaseWakeLock();

        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PARTIAL_WAKE_LOCK");
        wakeLock.acquire();
    }

    public void releaseWakeLock()
    {
        // Only a lock that is still held is released and cleared; a lock that is no longer held
        // keeps its reference.
        if(wakeLock != null && wakeLock.isHeld())
        {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        Settings2 settings = Settings2.getInstance(context);
        // 0 ends the current recording window, 1 starts a new one
        switch (msg.what)
        {
            case 0:
                // Stops TransportDetector along with the sensors when a window closes.
                TransportDetector.getInstance().stop();
                TripLog.log("Sensor logging finished.", TripLog.warnEnabled);

                unregisterSensors();
                // Gap between windows in seconds, default 300. It is multiplied by 1000 in long
                // arithmetic to give milliseconds for sendEmptyMessageDelayed.
                long delaySeconds = settings.getInt("server_transport_mode_prediction_interval_delay_seconds", 300);
                boolean done = false;
                // -1 repeats without limit
                if(maxCycles == -1 )
                {
                    sendEmptyMessageDelayed(1, 1000 * delaySeconds);
                }
                else if( ++cycleCount < maxCycles )
                {
                    // Example with maxCycles 2: the first close raises cycleCount to 1 and
                    // schedules another window; the second raises it to 2, fails the test and sets
                    // done. A maxCycles of 0 or 1 ends after one window.
                    sendEmptyMessageDelayed(1, 1000 * delaySeconds);
                }
                else
                {
                    done = true;
                }

                // The callback gets this window's statistics before stop runs, so the last window
                // is delivered too; it runs on the handler's thread.
                JSONObject result;
                synchronized (this)
                {
                    result = recorder.toJson();
                }
                callback.onSessionComplete( tripState, result );
                if( done )
                {
                    stop();
                }

                // With recorder null, any late sensor event makes recordValues throw inside its
                // own catch and is dropped, until message 1 builds a new reporter.
                recorder = null;
                System.gc();
                break;

            case 1:
                // A fresh reporter for each window keeps each window's statistics separate.
                synchronized (this)
                {
                    recorder = new StatsReporter();
                }

                TripLog.log("Sensor logging started.", TripLog.warnEnabled);
                // Message 0 is scheduled before the sensors are registered, so the window length
                // (default 120 s) counts from this point.
                sendEmptyMessageDelayed(0, 1000L * settings.getInt("server_transport_mode_prediction_recording_length_seconds", 120));
                registerSensors();
                break;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Forwards the raw readings keyed by sensor type; recordValues decides which statistic
        // names they go to.
        int type = event.sensor.getType();
        recordValues(type, event.values);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i)
    {

    }

    public void stop()
    {
        try
        {
            unregisterSensors();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            try
            {
                // Passing null removes every pending message, which cancels both a scheduled
                // window start and a scheduled window end.
                removeCallbacksAndMessages(null);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            try
            {
                if(callback != null )
                {
                    // Quitting the looper ends message handling for this handler, so messages
                    // posted to it afterwards are not processed.
                    getLooper().quit();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            recorder = null;
            releaseWakeLock();
            System.gc();

            DebugLog.logTimestamp("TM_SENSORCONTROLLER_STOPPED, " + this.tripState.name());
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Maps each sensor type to fixed StatsReporter keys, one per value index. Types not listed are
     * ignored, and any exception is swallowed.
     */
    public synchronized void recordValues(int type, float values[])
    {
        try
        {
            switch (type)
            {
                case Sensor.TYPE_LINEAR_ACCELERATION:
                    recorder.addSample( "acceleration_x", valueAt(values, 0) );
                    recorder.addSample( "acceleration_y", valueAt(values, 1) );
                    recorder.addSample( "acceleration_z", valueAt(values, 2) );
                    break;

                case Sensor.TYPE_GYROSCOPE:
                    recorder.addSample("rotation_x", valueAt(values, 0));
                    recorder.addSample("rotation_y", valueAt(values, 1));
                    recorder.addSample("rotation_z", valueAt(values, 2));
                    break;

                case Sensor.TYPE_ROTATION_VECTOR:
                    recorder.addSample("rotation_vector_x", valueAt(values, 0));
                    recorder.addSample("rotation_vector_y", valueAt(values, 1));
                    recorder.addSample("rotation_vector_z", valueAt(values, 2));
                    // Indices 3 and 4 go through valueAt, so a reading with only three or four
                    // values records null for the missing ones.
                    recorder.addSample("rotation_vector_cos", valueAt(values, 3));
                    recorder.addSample("rotation_vector_radian", valueAt(values, 4));
                    break;

                case Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR:
                    recorder.addSample("geomagnetic_rotation_vector_x", valueAt(values, 0));
                    recorder.addSample("geomagnetic_rotation_vector_y", valueAt(values, 1));
                    recorder.addSample("geomagnetic_rotation_vector_z", valueAt(values, 2));
                    recorder.addSample("geomagnetic_rotation_vector_cos", valueAt(values, 3));
                    recorder.addSample("geomagnetic_rotation_vector_radian", valueAt(values, 4));
                    break;

                case Sensor.TYPE_GAME_ROTATION_VECTOR:
                    recorder.addSample("game_rotation_vector_x", valueAt(values, 0));
                    recorder.addSample("game_rotation_vector_y", valueAt(values, 1));
                    recorder.addSample("game_rotation_vector_z", valueAt(values, 2));
                    recorder.addSample("game_rotation_vector", valueAt(values, 3));
                    break;

                case Sensor.TYPE_ORIENTATION:
                    recorder.addSample("azimuth", valueAt(values, 0));
                    recorder.addSample("pitch", valueAt(values, 1));
                    recorder.addSample("roll", valueAt(values, 2));
                    break;

                case Sensor.TYPE_PRESSURE:
                    recorder.addSample("pressure", valueAt(values, 0));
                    break;
            }
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Boxes the reading as a Double and returns null when pos is past the end; for a 3-element
     * array, pos 3 gives null.
     */
    private Double valueAt(float[] values, int pos)
    {
        return values.length > pos ? (double)values[pos] : null;
    }

    /**
     * VACATED maps to Pre-Vacated and PARKED to Post-Vacated; any other state leaves the label
     * empty. A null state throws from the enum switch.
     */
    public static String stateLabel(EventType state)
    {
        String result = "";
        switch (state)
        {
            case VACATED:
                result = "Pre-Vacated";
                break;

            case PARKED:
                result = "Post-Vacated";
                break;

        }
        return result;
    }

    /**
     * Implemented by the session's owner. It is called once per finished window on the handler's
     * thread, with the session state and that window's statistics.
     */
    public interface SessionCallback
    {
        public void onSessionComplete(EventType type, JSONObject result);
    }
}
