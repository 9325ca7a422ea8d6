/*
 * Shows the splash layout and reads the next activity's class name and a delay from the manifest
 * meta-data. It then requests the app configuration and locking messages and starts the named
 * activity through doStuff and switchActivity. Here the parsed delay is only stored in a field.
 * Subclasses can change what happens after setup by overriding doStuff.
 */
package app.ui.base;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cat.bcn.areadum.R;

import app.common.AppLogger;

import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.common.FirebaseNotificationHelper;
import net.norlanex.bsm.service.ConfigurationService;

public class SplashScreenActivity extends BaseActivity {

    private static final String TAG = SplashScreenActivity.class.getCanonicalName();
    /**
     * Default of 3000 ms. It stays in place when the meta-data is missing or not numeric, because
     * that parse failure is caught below.
     */
    protected long splashScreenDelay = 3000;
    protected String nextActivity;
    protected Runnable postDelayedAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        AppLogger.logDebug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        // Get meta-data from android manifest
        try {
            // Each catch logs and carries on, so onCreate continues with whatever fields were set
            // before the failure. If there is no meta-data bundle, getString throws a
            // NullPointerException and nextActivity stays null.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            nextActivity = aBundle.getString("splash_screen_next_activity");
            AppLogger.logDebug(TAG, "nextActivity : " + nextActivity);
            AppLogger.logDebug(TAG, "splashScreenDelay string : " + (String) aBundle.get("splash_screen_delay"));
            // For example, the text "2000" gives 2000 ms, while a missing or non-numeric value
            // throws NumberFormatException and the 3000 default is kept.
            splashScreenDelay = Long.parseLong((String) aBundle.get("splash_screen_delay"));
            AppLogger.logDebug(TAG, "splashScreenDelay : " + splashScreenDelay);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.logError(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            AppLogger.logError(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        } catch (NumberFormatException e) {
            AppLogger.logError(TAG, "Failed to load meta-data, NumberFormatException: " + e.getMessage());
        }

        // Request the application configuration early
        requestConfiguration();

        // Runs after requestConfiguration, so those requests are already started before the next
        // activity opens.
        doStuff();

        // Subscribes using the upper-cased session locale, so for example "es" becomes "ES".
        FirebaseNotificationHelper.subscribeToLanguage(SessionManager.getLocale().toUpperCase());
    }

    public void requestConfiguration() {

        ConfigurationService configurationService = new ConfigurationService();
        configurationService.getAppConfiguration();
        configurationService.getAppLockingMessages();
    }

    /**
     * Hook point: the base version goes straight to switchActivity with no wait.
     */
    protected void doStuff() {

        AppLogger.logDebug(TAG, "doStuff");
        switchActivity();
    }

    protected void switchActivity() {

        Class<?> clss = null;
        try {
            // nextActivity must be a fully qualified class name. If the class can't be loaded, the
            // stack trace is printed and clss stays null.
            clss = Class.forName(nextActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent myIntent = new Intent(this, clss);
        this.startActivity(myIntent);

    }
}
