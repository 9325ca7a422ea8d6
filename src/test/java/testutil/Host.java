package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the device does for the app and Robolectric leaves out: starting the manifest's content
 * providers (Firebase starts itself from its provider), launching the manifest's launcher, and
 * opening the activity that the app starts (an intent with SINGLE_TOP for the activity on top goes
 * to that activity's onNewIntent). */
public final class Host {

    private static ActivityController<? extends Activity> top;

    private Host() {
    }

    /** Starts the app from its manifest's launcher, as a tap on its icon does. */
    public static Activity launch() throws Exception {
        startProviders();
        top = null;
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Creates the manifest's content providers, as the device does when the app's process starts. */
    public static void startProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
    }

    /** Opens the next activity of the app that it starts, once it has started it (the main looper's
     * clock moves on with real time, so delayed posts such as the splash timer run). */
    public static Activity next() throws Exception {
        return next(null);
    }

    /** Opens the next activity that the app starts, leaving aside those of the given type (none if null). */
    public static Activity next(Class<? extends Activity> leftAside) throws Exception {
        Intent[] started = new Intent[1];
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Intents for other apps (the system's permission screen) are left aside
            do started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (started[0] != null && (started[0].getComponent() == null
                    || leftAside != null && leftAside.getName().equals(started[0].getComponent().getClassName())));
            return started[0] != null;
        });
        return open(started[0]);
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (top != null && type.isInstance(top.get()) && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)
            return top.pause().newIntent(intent).resume().get();
        top = Robolectric.buildActivity(type, intent).setup();
        return top.get();
    }
}
