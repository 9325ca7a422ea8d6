/*
 * Wraps LocalBroadcastManager so intents stay inside this app's process; sendAction builds the
 * Intent from a bare action string.
 */
package mobi.valterex.sdk.tracking;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Sends local broadcast messages.
 */
public class BroadcastHelper
{

    public static void sendAction(Context context, String action)
    {
        sendBroadcast(context, new Intent(action));
    }

    public static void sendBroadcast(Context context, Intent intent)
    {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


}
