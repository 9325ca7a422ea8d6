/*
 * Splash screen that waits for both a timer and an app version check before moving on. onResume
 * starts the version check through VersionChecker, and doStuff schedules a runnable. Whichever of
 * the two ends last calls finishAndMoveToNextActivity; isVersionCheckInProgress and
 * isWaitingVersionCheckEnd coordinate this. switchActivity then picks the next screen: the
 * overview, the main screen for a kept valid session, or the base class's choice. Dependencies are
 * injected in onCreate, before mUserSettingsBO is used.
 */
package net.norlanex.bsm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.versioncheck.android.core.VersionChecker;

import cat.bcn.areadum.R;

import app.common.AnalyticsHelper;
import app.common.AppLogger;
import app.ui.base.SplashScreenActivity;

import java.io.IOException;

import javax.inject.Inject;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.app.ResolveEnvironment;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.apparkbcncore.domain.business.UserSettingsBO;

public class BSMSplashScreenActivity extends SplashScreenActivity {


    private static final String TAG = BSMSplashScreenActivity .class.getCanonicalName();

    @Inject
    UserSettingsBO mUserSettingsBO;

    /**
     * True from the start of a check until the check fails or succeeds without forceCheck; a
     * forced check keeps it true and leaves moving on to onAlertDialogDismissed.
     */
    private boolean isVersionCheckInProgress = false;
    /**
     * Set when the timer ends while a check is still running, so that the check's callback moves
     * on itself.
     */
    private boolean isWaitingVersionCheckEnd = false;

    private String[] imageArray;

    private Handler handler;

    @Override
    protected void doStuff() {
        AppLogger.logDebug(TAG, "doStuff");

            handler = new Handler();
            // The first run only reposts itself, so the decision happens on the second run, two
            // splashScreenDelay periods after doStuff; a delay of 1000 gives about 2000 ms.
            Runnable r = new Runnable() {
                int runCount = 1;

                @Override
                public void run() {
                    if (runCount == 1) {
                        handler.postDelayed(this, splashScreenDelay);
                    } else {

                        // If the check is still running, moving on is handed to the check's
                        // callback through isWaitingVersionCheckEnd instead of happening here.
                        if(!isVersionCheckInProgress)
                            finishAndMoveToNextActivity();
                        else
                            isWaitingVersionCheckEnd = true;
                    }
                    runCount++;
                }
            };
            handler.postDelayed(r, splashScreenDelay);
    }

    private void finishAndMoveToNextActivity() {
        finish();
        switchActivity();
    }

    private void checkForNewerAppVersion() {

        this.isVersionCheckInProgress = true;

        VersionChecker.checkVersion(this,
                ResolveEnvironment.getUri(ResolveEnvironment.ServiceUri.GET_APP_VERSION),
                SessionManager.getLocale(), new VersionChecker.VersionCheckCallback() {
                    @Override
                    public void onSuccess(boolean forceCheck) {

                        try {
                            // A failure to save the check time is only logged and does not stop
                            // the flow.
                            SessionManager.saveVersionLastCheckedTime((Long.toString(System.currentTimeMillis())));
                        } catch (IOException e) {
                            AppLogger.logError(TAG, "Error saving last update check time");
                        }
                        // When true, moving on is left to onAlertDialogDismissed
                        if (! forceCheck) {
                            isVersionCheckInProgress = false;

                            if (isWaitingVersionCheckEnd)
                                finishAndMoveToNextActivity();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        isVersionCheckInProgress = false;

                        // A failed check never holds the splash: it moves on now if the timer has
                        // already ended, and otherwise the timer will.
                        if (isWaitingVersionCheckEnd)
                            finishAndMoveToNextActivity();
                    }

                    @Override
                    public void onAlertDialogDismissed() {
                        finishAndMoveToNextActivity();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        configureDependencies();

    }

    private void configureDependencies() {

        getApplicationComponent().inject(this);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // This guard keeps a return to the activity from starting a second check while one is
        // still running.
        if (!this.isVersionCheckInProgress) {
            checkForNewerAppVersion();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_SPLASH);
        // Reset rating control.
        SessionManager.getSessionData().setRatingChecked(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void switchActivity() {
        boolean isSessionDataLoaded = SessionManager.isValidSessionData();
        boolean isKeepSession = SessionManager.isKeepSession();
        // The overview check comes first, whatever the session state. Only with valid session data
        // and keep-session both set does it start the service through ParkingApplication and open
        // the main screen directly.
        if(mUserSettingsBO.mustDisplayOverview(1)){
            startActivity(OverviewActivity.newIntent(this));
        }else if (isSessionDataLoaded && isKeepSession) {
            ParkingApplication.startPredictIOService();
            Intent intent = new Intent(this, MainScreenActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.disappear);
        } else {
            super.switchActivity();
        }
    }

}
