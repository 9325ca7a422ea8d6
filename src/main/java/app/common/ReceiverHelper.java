/*
 * Registers a receiver so it gets no broadcasts from other apps where the platform offers that
 * flag. From Android 13 it uses RECEIVER_NOT_EXPORTED; earlier versions use the plain
 * registration.
 */
package app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers the receivers that listen for the app's own actions.
 */
public final class ReceiverHelper {

    private ReceiverHelper() {
    }

    public static void registerNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
