/*
 * Starts a HandlerThread and hands back its Looper in a single call.
 */
package mobi.valterex.sdk.tracking;

import android.os.HandlerThread;
import android.os.Looper;

public class BackgroundThread extends HandlerThread {
    public BackgroundThread(String name) {
        super(name);
    }

    /**
     * start() must come first, because getLooper waits for the started thread to prepare its
     * looper.
     */
    public Looper startLooper()  {
        start();
        return getLooper();
    }
}
