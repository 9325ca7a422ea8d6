/*
 * Formats diagnostic lines for several log categories, each prefixed with the epoch time in
 * milliseconds and the local HH:mm:ss time. Field-based methods fill a String array from index 2
 * and pass it to joinFields, which stamps slots 0 and 1, turns nulls into empty text and joins the
 * fields with commas. The other methods build comma-space strings by hand. Every path ends in
 * write, so no line is actually emitted.
 */
package mobi.valterex.sdk.tracking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DebugLog
{
    public enum LogCategory
    {
        LOCATION,
        ACTIVITY,
        EVENT,
        TAG,
        ACCELEROMETER,
        GYROSCOPE,
        EXCEPTION,
        SEARCH,
        HOPS_STOPS,
        PROXIMITY,
        INTERFACE,
        STMP
    }

    public static void logException(Exception e)
    {
        try
        {
            // Only the top stack frame is kept; an exception with an empty stack trace makes the
            // index throw, and the catch prints that error.
            String message = e.toString() + " at " + e.getStackTrace()[0].toString();
            // Gives a three-field line: timestamp, time, message.
            write(joinFields(new String[] { null, null, message }), LogCategory.EXCEPTION );
        }
        catch(Exception e2)
        {
            e2.printStackTrace();
        }
    }

    public static void logProximity( String key )
    {
        String timestamp = String.valueOf( new Date().getTime() );
        String timeString = new SimpleDateFormat("HH:mm:ss").format(new Date());
        // Built by hand with comma-space separators, unlike the bare commas from joinFields.
        String message = timestamp + ", " + timeString + ", " + key;

        write( message, LogCategory.PROXIMITY );
    }

    public static void logTimestamp( String message )
    {
        String timestamp = String.valueOf( new Date().getTime() );
        String timeString = new SimpleDateFormat("HH:mm:ss").format(new Date());
        message = timestamp + ", " + timeString + ", " + message;

        write( message, LogCategory.STMP );
    }

    public static void logLocation( Location location )
    {
        // Seven fields: timestamp, time, latitude, longitude, speed, accuracy, bearing.
        String[] fields = new String[7];
        fields[2] = String.valueOf( location.getLatitude() );
        fields[3] = String.valueOf( location.getLongitude() );
        fields[4] = String.valueOf( location.getSpeed() );
        fields[5] = String.valueOf( location.getAccuracy() );
        fields[6] = String.valueOf( location.getBearing() );

        String message = joinFields(fields);
        write( message, LogCategory.LOCATION );
    }

    public static void logInterface(String userId, String message )
    {
        String timestamp = String.valueOf( new Date().getTime() );
        String timeString = new SimpleDateFormat("HH:mm:ss").format(new Date());
        message = timestamp + ", " + timeString + ", " + userId + ", " + message;

        write( message, LogCategory.INTERFACE );
    }

    public static void logActivity(ActivityRecognitionResult result, Context context)
    {
        // Confidence per activity type, indexed by the value getType() returns. The array has nine
        // slots, so an index outside 0 to 8 throws, and types that are not reported stay 0.
        int[] values = new int[9];
        for(DetectedActivity detectedActivity : result.getProbableActivities())
        {
            values[detectedActivity.getType()] = detectedActivity.getConfidence();
        }

        String[] fields = new String[11];
        // Slots 2 to 9 take values 0 to 5, 7 and 8. Index 6 is not copied, and slot 10 stays null,
        // so it becomes an empty last field.
        fields[2] = String.valueOf( values[0] );
        fields[3] = String.valueOf( values[1] );
        fields[4] = String.valueOf( values[2] );
        fields[5] = String.valueOf( values[3] );
        fields[6] = String.valueOf( values[4] );
        fields[7] = String.valueOf( values[5] );
        fields[8] = String.valueOf( values[7] );
        fields[9] = String.valueOf( values[8] );

        // Logger receives the array before joinFields stamps it, so slots 0 and 1 are still null
        // at that point.
        Logger.logActivity(context, fields);
        write( joinFields(fields), LogCategory.ACTIVITY);
    }

    private static String joinFields(String[] fields)
    {
        // Overwrites whatever the caller put in slots 0 and 1; nulls are replaced in the caller's
        // own array, not a copy.
        fields[0] = String.valueOf(new Date().getTime());
        fields[1] =  new SimpleDateFormat("HH:mm:ss").format(new Date());

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length ; i++)
        {
            String val = fields[i];
            if(val==null)
                fields[i] = "";
            sb.append(fields[i]);
            // No separator follows the last field, so n fields give n-1 commas; a four-slot array
            // with slots 2 and 3 set yields ts,time,a,b.
            sb.append( fields.length-1 == i ? "" : ",");
        }
        return sb.toString();
    }

    public static void logHopStop(Location location, double weightedHop, double weightedStop, boolean isHOP, String sensorValues)
    {
        //timestamp, time, latitude, longitude, speed, accuracy, bearing, calculated hops, calculated stops, HOP/STOP, sensor values
        String[] fields = new String[11];
        fields[2] = String.valueOf( location.getLatitude() );
        fields[3] = String.valueOf( location.getLongitude() );
        fields[4] = String.valueOf( location.getSpeed() );
        fields[5] = String.valueOf( location.getAccuracy() );
        fields[6] = String.valueOf( location.getBearing() );
        fields[7] = String.valueOf( weightedHop );
        fields[8] = String.valueOf( weightedStop );
        fields[9] = isHOP ? "HOP" : "STOP";
        fields[10] = sensorValues;

         write( joinFields(fields), LogCategory.HOPS_STOPS);
    }

    public static void logPair( String subscriberId, String userId )
    {
        String[] fields = new String[4];
        // Written under PROXIMITY like logProximity, but in the joinFields comma format.
        fields[2] = subscriberId;
        fields[3] = userId;

        write( joinFields(fields), LogCategory.PROXIMITY );
    }

    public static void logMessage(String text)
    {
    }

    private static void write(String message, LogCategory category)
    {
        // Log output is disabled.
    }
}
