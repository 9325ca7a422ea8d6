package app.ui.base;

import app.common.ReceiverHelper;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import cat.bcn.areadum.R;

import app.common.AppLogger;
import app.prefs.SharedPrefsStore;

import common.app.version.helper.AppVersionHelper;

import java.io.IOException;
import java.util.Locale;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.activity.BSMSplashScreenActivity;
import net.norlanex.bsm.app.BSMApplication;
import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.bo.ParkingTicket;
import net.norlanex.bsm.di.component.ApplicationComponent;
import net.norlanex.bsm.service.MobileParkingService;

import mobi.valterex.sdk.tracking.TripSegment;

/**
 * Base class to create {@link android.app.Activity} instances.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = LogHelper.makeLogTag(BaseActivity.class);

    private IntentFilter filter = new IntentFilter();
    private BroadcastReceiver receiver;

    private ProgressBar mProgressBar;
    private Toolbar mToolbar;

    private boolean isCheckingForUpdate;
    private boolean isVersionDialogShowing;

    /**
     * Does any setup to enable the Up button (if the activity has one).
     * @param enable
     */
    protected void enableUp(boolean enable) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
        }
    }

    /**
     * Retrieves and returns the {@link ApplicationComponent} instance.
     * @return The application component instance.
     */
    protected ApplicationComponent getApplicationComponent() {
        return getBaseApplication().getApplicationComponent();
    }

    /**
     * Retrieves and returns the {@link BSMApplication} instance.
     * @return The {@link BSMApplication} instance.
     */
    protected BSMApplication getBaseApplication() {
        return (BSMApplication) getApplication();
    }

    /**
     * Initializes the intent filter and broadcast receiver instances.
     */
    protected void initReceiver() {
        filter.addAction("net.norlanex.predictio.departed");
        filter.addAction("net.norlanex.mobileparkingservice.piotripsegment.status.ok");
        filter.addAction("net.norlanex.mobileparkingservice.piotripsegment.status.error");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("net.norlanex.predictio.departed")) {
                    processPredictIoDepartedEvent(context, intent);
                } else if (intent.getAction().equals("net.norlanex.mobileparkingservice.piotripsegment.status.ok")) {
                    createPredictIoEventSucceeded();
                } else if (intent.getAction().equals("net.norlanex.mobileparkingservice.piotripsegment.status.error")) {
                    createPredictIoEventFailed();
                }
            }
        };
    }

    /**
     * Checks for newer versions of the app and displays an info dialog if a newer app is available.
     *
     * Version checks are only done if the current activity isn't in a version check in progress,
     * and if there isn't already a shown dialog to update the app.
     *
     * Checks are also skipped in the splash screen activity.
     */
    public void initVersionCheck() {
        if (!isCheckingForUpdate && !isVersionDialogShowing) {
            if (!(this instanceof BSMSplashScreenActivity)) {

                // Get the newer app version (if any)
                checkForNewerAppVersion();
                isCheckingForUpdate = true;
            } else {
                AppLogger.logDebug(TAG, "Version check already done!");
            }
        }
    }

    /**
     * Toolbar initialization code.
     */
    protected void initializeToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_widget);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }

        mProgressBar = (ProgressBar) findViewById(R.id.toolbar_progress);
    }

    /**
     * Called on BaseActivity creation.
     * @param savedInstanceState Saved state of the activity.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLocale(); // Set the app language based on previous user selection.
        initReceiver();
        ReceiverHelper.registerNotExported(this, receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        isCheckingForUpdate = false;
    }

    /**
     * Restarts the activity (Only useful to restart activities on app language change).
     */
    protected void restartActivityOnLanguageChange() {
        Intent intent = getIntent();
        this.finish();
        startActivity(intent);
    }

    /**
     * This method show/hides a {@link ProgressBar} in the app Toolbar when the
     * data associated with a given screen is loading from the remote server in background.
     *
     * (Loading state)
     *
     * @param showProgressBar {@link Boolean} True to show the progress bar, false to hide it.
     */
    protected void showLoadingActivityData(boolean showProgressBar) {
        if (showProgressBar) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * This method checks if a newer app version is available for this device.
     *
     * If a newer version of the app is available then an info dialog will be shown
     * to the user inviting him to install the newest version.
     */
    private void checkForNewerAppVersion() {
        AppVersionHelper.checkForNewerApp(this,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_APP_VERSION),
                SessionManager.getLocale(),
                new AppVersionHelper.OnVersionCheckListener() {
                    @Override
                    public void onSuccess(boolean isNewVersionAvailable) {

                        // Save the time of this check, whether or not a newer version exists
                        try {
                            SessionManager.saveVersionLastCheckedTime(Long.toString(System.currentTimeMillis()));
                        } catch (IOException e) {
                            AppLogger.logError(TAG, "Error saving last update check time");
                        }

                        isCheckingForUpdate = false;
                        isVersionDialogShowing = isNewVersionAvailable;
                    }

                    @Override
                    public void onFailure(Exception reason) {

                        isCheckingForUpdate = false;
                        isVersionDialogShowing = false;
                    }

                    @Override
                    public void onAlertDialogDismissed() {

                        isCheckingForUpdate = false;
                        isVersionDialogShowing = false;
                    }
                });
    }

    private void createPredictIoEvent(TripSegment tripSegment) {

        ParkingTicket ticket = SessionManager.getSessionData().getParkingTicket();
        if(ticket != null) {
            MobileParkingService mps = new MobileParkingService();

            mps.createPredictIoEvent(SessionManager.getSessionData().getMobileContext(),
                    tripSegment, ticket.getTicketID());
        }
    }

    /**
     * Called when the server reports that creating the Predict.io event failed.
     */
    private void createPredictIoEventFailed() {
        ParkingApplication.getFlag(AppFlags.CREATE_PIO_EVENT);
        AppLogger.logDebug(TAG, "Failed to create Predict IO event on server");
    }

    /**
     * Called when the server confirms the Predict.io event; remembers the ticket id
     * the event was created for.
     */
    private void createPredictIoEventSucceeded() {

        ParkingApplication.getFlag(AppFlags.CREATE_PIO_EVENT);
        SharedPrefsStore store = new SharedPrefsStore(this);
        store.put("lastCreatedPredictIoEventTicketId",
                Integer.toString(SessionManager.getSessionData().getParkingTicket().getTicketID()));

        AppLogger.logDebug(TAG, "Successfully created Predict IO event on server");
    }

    /**
     * This method tells you if a predictio event should ve sent to server or not
     */
    private boolean doRequireCreatePredictIoEvent() {

        SharedPrefsStore store = new SharedPrefsStore(this);
        String lastCreatedPredictIoEventId = store.get("lastCreatedPredictIoEventTicketId");
        String currentTicketId = Integer.toString(SessionManager.getSessionData().getParkingTicket().getTicketID());

        if(!lastCreatedPredictIoEventId.equals(currentTicketId)) {

            return true;
        }
        return false;
    }

    private void processPredictIoDepartedEvent(Context context, Intent intent) {

        if(ParkingApplication.getFlag(AppFlags.PIO_DEPARTED_EVENT) != null) {
            if (SessionManager.isValidSessionData() && SessionManager.getSessionData().isActiveParking()) {
                Bundle segmentBundle = intent.getExtras();
                TripSegment pioTripSegment = (TripSegment) segmentBundle.getParcelable("PredictIOTripSegment");

                if (pioTripSegment != null) {
                    if(doRequireCreatePredictIoEvent())
                        createPredictIoEvent(pioTripSegment);
                }
            }
        }
    }

    /**
     * Sets the default language for this activity.
     */
    private void setLocale() {

        String lang = SessionManager.getLocale();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }
}
