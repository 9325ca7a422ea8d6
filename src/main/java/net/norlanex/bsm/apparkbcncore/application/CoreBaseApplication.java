package net.norlanex.bsm.apparkbcncore.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.stetho.Stetho;

import io.fabric.sdk.android.Fabric;

import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.apparkbcncore.model.Settings;

/**
 * Main application
 */
public class CoreBaseApplication extends Application {
    /**
     * Android app version
     */
    private static String sAppVersion;

    /**
     * Log tag
     */
    private static final String TAG = LogHelper.makeLogTag(CoreBaseApplication.class);
    /**
     * The default accuracy for looking for data. TODO: put this in a preference or configuration bean
     */
    public static final int APPLICATION_DEFAULT_ACCURACY = 100;


    /**
     * Default timeout; the unit is not set here.
     */
    public static final int APPLICATION_DEFAULT_TIMEOUT = 25;
    /**
     * Application context, set once the application is created
     */
    private static Context mContext;

    /**
     * Returns the Android App version retrieved from the Manifest
     */
    public static String getAppVersion() {
        return sAppVersion;
    }

    /**
     * Returns the application context for non Android component classes
     */
    public static Context getCoreApplicationContext() {
        return mContext;
    }

    /**
     * Retrieves base startup environment information from the base Android app.
     */
    private void initializeEnvironment() {
        // Empty string stays as the version when the package lookup fails.
        sAppVersion = "";
        try {
            PackageInfo packageInfo =  getPackageManager().getPackageInfo(getPackageName(), 0);
            sAppVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            LogHelper.e(TAG, "Error looking at version name. Leaving value empty", ex);
        }
    }

    /**
     * Gets the Settings instance and sets the debug logging from it.
     * Also it initializes error reporting system and, if debugEnabled setting is true, the debugging tools
     */
    private void initializeErrorReporting() {
        // Settings must be loaded before logging is configured, so later log calls use the debug
        // flag.
        Settings settings = Settings.getInstance(this);
        //SetTheLog Level
        LogHelper.setDebugEnabled(settings.isDebugEnabled());
        //Create and link Error Reporting Exception Handler
        if (settings.isErrorReportingEnabled()) {
            LogHelper.d(TAG, "Initializing crashlytics");
            // Crash reporting starts only when settings enable it.
            Fabric.with(this, new Crashlytics());
        }
        //This call is for developing purposes only
        if (settings.isDebugEnabled()) {
            Stetho.InitializerBuilder config =
                    Stetho.newInitializerBuilder(this);

            // Enable the default dumpapp plugins.
            config.enableDumpapp(Stetho.defaultDumperPluginsProvider(this));

            // Use the default InspectorModulesProvider.
            config.enableWebKitInspector(Stetho.defaultInspectorModulesProvider(this));

            // Stetho inspection is set up only when debug is enabled.
            Stetho.initialize(config.build());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //It is important to call this sequence
        initializeEnvironment();
        initializeErrorReporting();
        mContext = this;
    }
}
