/*
 * Runs the screen for the current street parking session. Before a session it shows account data
 * with vehicle and zone pickers; during one it shows ticket details and a countdown clock with a
 * progress bar. Service calls return nothing directly: their results come back as broadcasts,
 * which the receiver built in initListeners routes to process* and parking* handlers that update
 * SessionManager state and redraw through updateData. onResume replays results stored as AppFlags
 * intents and the chrono state, then registers the receiver; onPause unregisters it.
 */
package net.norlanex.bsm.activity;

import app.common.ReceiverHelper;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cat.bcn.areadum.R;

import app.chrono.ChronoState;
import app.common.ChronoStopFlag;
import app.common.ConnectivityHelper;
import app.common.DialogHelper;
import app.common.StringUtils;
import app.time.DateUtils2;

import java.util.Calendar;
import java.util.List;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.apparkbcncore.listener.RetryViewCallbacks;
import net.norlanex.bsm.apparkbcncore.service.location.ILocationObserver;
import net.norlanex.bsm.apparkbcncore.view.LoaderRetryView;
import net.norlanex.bsm.bo.ParkingConfiguration;
import net.norlanex.bsm.bo.ParkingDeferredStop;
import net.norlanex.bsm.bo.ParkingTicket;
import net.norlanex.bsm.bo.PreParkingStart;
import net.norlanex.bsm.bo.SessionData;
import net.norlanex.bsm.bo.UserAccount;
import net.norlanex.bsm.bo.Vehicle;
import net.norlanex.bsm.bo.ZoneType;
import net.norlanex.bsm.common.FirebaseNotificationHelper;
import net.norlanex.bsm.dao.BSMErrorCodes;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.listener.CallbackStartStopParking;
import net.norlanex.bsm.service.MobileParkingService;
import net.norlanex.bsm.service.MobileUserAccountService;

/**
 * The host activity must implement ParkingCallbacks, which onAttach enforces. Every view field is
 * bound in init, called from onActivityCreated, so the handlers below assume they run after that
 * point.
 */
public class ActualParkingFragment extends Fragment {

    private static final String TAG = LogHelper.makeLogTag(ActualParkingFragment.class);
    private Button btnStartParking, btnStopParking, btnAccessMaps;
    private BroadcastReceiver mReceiver;
    private RetryViewCallbacks mGetUserDataRetryCallback;
    private RetryViewCallbacks mGetPreParkingRetryCallback;
    private IntentFilter mIntentFilter;
    private ParkingCallbacks mParkingCallbacks;
    private LoaderRetryView mLoaderRetryView;
    private FrameLayout mActualParkingContainer;
    /**
     * Set to true in locationFinished when a stop request is about to be sent, and back to false
     * in parkingStopped once a stop result is handled.
     */
    private boolean isRunningStopParking = false;
    private Spinner spnChooseVehicle, spnChooseZone;
    private TextView txtUsernameParkingData, txtAccountStatusParkingData, txtEmailParkingData,
            txtCCAccountType, txtVehicleParkingData, txtVehicleAreaData,
            txtVehicleParkingStartData, txtVehicleParkingLimitData, txtParkingTimetData;
    private TextView txtParkingMessage;
    private LinearLayout viewCounter, viewParkingData;
    private LinearLayout viewStartParking, viewStopParking;

    private ProgressBar mTimerProgress;
    private TextView timerCountMinutes;
    /**
     * Threshold in whole minutes, read from SessionManager in init: once the remaining time is at
     * or below it, updateClock makes the minute and second texts blink.
     */
    private int mNBlinkMinutes;
    /**
     * Zones and vehicles from the last pre-parking response are cached here so updateData can
     * rebuild both spinners without another server call. updateZones and updatePlates store
     * whatever they receive, null included.
     */
    private List<ZoneType> mZones;
    private List<Vehicle> mUserVehicles;
    /**
     * Server time captured in okStopParking just before locationFinished runs; that same value is
     * sent with the parkingStop request.
     */
    private Calendar mStopDate;
    private TextView mPauseText;
    private RelativeLayout mCurrentParkingContainer;
    private LinearLayout viewAccountData;
    /**
     * Holds the ticket that just ended, so it can still be passed to onParkingStopped after
     * SessionManager.clearTicketData has dropped it from the session.
     */
    private ParkingTicket parkingTicketEnded;
    /**
     * True while the progress animator runs. updateTime skips direct progress writes during that
     * time so the animation is not overwritten.
     */
    private boolean mIsClockAnimating;
    /**
     * Set on every onResume so that the first progress update after resuming is animated and the
     * later ones are written directly.
     */
    private boolean mAnimateClock;
    /**
     * Only the values 1 and 0 have meaning here. With an active parking, 1 starts the chrono in
     * updateDataReceivedFromEvent, and 0 makes updateData treat the session as stopped remotely
     * and reset this back to -1. Being static, the value outlives this fragment instance.
     */
    public static int iLastParkingInProgress = -1;
    /**
     * Values shown once the countdown has reached its maximum: "00" minutes and a full progress
     * bar. init also starts the bar full.
     */
    private final int PARKING_STOPPED_TIME = 0;
    private final int PARKING_STOPPED_PROGRESS = 100;
    /**
     * Vehicle ID given to the "choose vehicle" placeholder in updatePlates; proceedStartParking
     * refuses to start with it.
     */
    private final int DEFAULT_VEHICLE_ID = -1;
    private static final String OPERATIVA = "OPERATIVA";

    public static ActualParkingFragment newInstance() {
        return new ActualParkingFragment();
    }

    /**
     * Moves the progress bar from its current value to the given one through the "progress"
     * property, which the animator drives through ProgressBar.setProgress. Both branches configure
     * the animation the same way and keep mIsClockAnimating true for as long as it runs.
     */
    @SuppressLint("NewApi")
    private void animateProgressUpdate(int progress) {
        int actualProgress = mTimerProgress.getProgress();
        int diffProgress = Math.abs(actualProgress - progress);

        // Duration scales with the distance moved. For example, going from 100 to 25 is a
        // difference of 75, giving 750 ms; equal values give a zero-length animation.
        int animationTime = diffProgress * 10; //10 ms per progress

        // ObjectAnimator exists only from API 11. Older devices use the NineOldAndroids animator with
        // the same settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator anim = ObjectAnimator.ofInt(mTimerProgress, "progress",
                    new int[]{actualProgress, progress});
            anim.setDuration(animationTime);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(0);
            // The end and cancel callbacks both clear the flag, so updateTime resumes direct
            // updates however the animation stops.
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mIsClockAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsClockAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mIsClockAnimating = false;
                }
            });
            anim.start();
        } else {
            // Same settings as above, using the NineOldAndroids classes, whose listener interface
            // is separate from the platform one.
            com.nineoldandroids.animation.ObjectAnimator anim = com.nineoldandroids.animation.ObjectAnimator.ofInt(mTimerProgress, "progress",
                    new int[]{actualProgress, progress});
            anim.setDuration(animationTime);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(0);
            anim.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                    mIsClockAnimating = true;
                }

                @Override
                public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

                }

                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                    mIsClockAnimating = false;
                }

                @Override
                public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                    mIsClockAnimating = false;
                }
            });
            anim.start();
        }
    }

    /**
     * Asks the server whether parking may start now. The answer arrives as a canstartparking
     * broadcast, whose handler calls enableScreenOptions to hide this loader and show the
     * container again.
     */
    private void checkIfParkingDisabledAndProceed() {
        SessionData data = SessionManager.getSessionData();

        MobileParkingService mobileParkingService = new MobileParkingService();
        mobileParkingService.canStartParking(data.getMobileContext());

        mLoaderRetryView.showLoader("");
        mActualParkingContainer.setVisibility(View.GONE);
    }

    /**
     * Only ever disables the button; enableScreenOptions is what re-enables it. Callers therefore
     * run this after enableScreenOptions, so that a non-operative account leaves Start disabled.
     */
    private void disableStartParkingButton() {

        boolean bIsAccountOperative = ParkingApplication.isAccountOperative();

        if (btnStartParking != null)
            if (!bIsAccountOperative)
                btnStartParking.setEnabled(false);
    }

    /**
     * The chrono pause state only matters when a parking is active; otherwise the screen is drawn
     * as not paused.
     */
    private void doUpdateInitUserData() {
        LogHelper.d(TAG, "doUpdateInitUserData start");
        boolean isInPause = false;
        ParkingApplication app = (ParkingApplication) getActivity().getApplication();
        if (app != null) {
            isInPause = app.chronoIsInPause();
        }

        if (SessionManager.getSessionData().isActiveParking()) {
            updateData(isInPause);
        } else {
            updateData(false);
        }
    }

    /**
     * Clearing the view's animation makes getAnimation return null again, which is how updateClock
     * tells that blinking is off.
     */
    private void endTextBlink(TextView textView) {

        Animation animation = textView.getAnimation();
        if (animation != null)
            animation.cancel();

        textView.setAnimation(null);
    }

    /**
     * With showError set, it only shows the retry view with the description of error code 0 and
     * returns. Otherwise it requests the initial user data, whose result arrives as a
     * getiniuserdata broadcast. The retry button calls back here with showError false.
     */
    private void getUserData(boolean showError) {
        MobileUserAccountService mobileUserAccount = new MobileUserAccountService();

        if (showError) {
            BSMErrorCodes errorCode = BSMErrorCodes.fromInt(0);
            mActualParkingContainer.setVisibility(View.GONE);
            mLoaderRetryView.showRetry(errorCode.getDescription());
            mLoaderRetryView.setListener(mGetUserDataRetryCallback);
            return;
        }

        // Without a session, mobile context or user account, nothing is requested and the views
        // are left as they are.
        boolean bMobileContextExists = SessionManager.getSessionData() != null
                && SessionManager.getSessionData().getMobileContext() != null;
        if (bMobileContextExists && SessionManager.getSessionData().getUserAccount() != null) {

            // With no network, the retry view shows the description of code 2002, the same code
            // the Start button reports in that case, instead of sending a request.
            if (!ConnectivityHelper.isNetworkAvailable()) {
                BSMErrorCodes errorCode = BSMErrorCodes.fromInt(2002);
                LogHelper.d(TAG, "getUserData errorCode: " + errorCode);
                mActualParkingContainer.setVisibility(View.GONE);
                mLoaderRetryView.showRetry(errorCode.getDescription());
                mLoaderRetryView.setListener(mGetUserDataRetryCallback);
                return;
            }

            LogHelper.d(TAG, "getUserData start getting user data");

            // The container stays hidden behind the loader until a getiniuserdata result reaches
            // processGetInitUserDataSuccess or processGetInitUserDataError, both of which call
            // enableScreenOptions.
            mActualParkingContainer.setVisibility(View.GONE);
            mLoaderRetryView.showLoader(getResources().getString(R.string.obtaining_account_data));
            mobileUserAccount.getInitUserData(SessionManager.getSessionData().getMobileContext(),
                    SessionManager.getSessionData().getUserAccount());
        }

    }

    /**
     * Binds the views and hides every section. updateData(true) then shows the part that matches
     * the session: account data when no parking is active, ticket data otherwise.
     */
    private void init(View rootView) {
        mLoaderRetryView = (LoaderRetryView) rootView.findViewById(R.id.loader_retry_view_actual_parking);
        mActualParkingContainer = (FrameLayout) rootView.findViewById(R.id.actual_parking_container);
        viewCounter = (LinearLayout) rootView.findViewById(R.id.viewCounter);
        viewParkingData = (LinearLayout) rootView.findViewById(R.id.tableParkingData);
        viewAccountData = (LinearLayout) rootView.findViewById(R.id.viewAccountData);
        viewStartParking = (LinearLayout) rootView.findViewById(R.id.viewStartParking);
        viewStopParking = (LinearLayout) rootView.findViewById(R.id.viewStopParking);

        mCurrentParkingContainer = (RelativeLayout) rootView.findViewById(R.id.viewCounterContainer);
        btnStartParking = (Button) rootView.findViewById(R.id.btnStartParking);
        btnStopParking = (Button) rootView.findViewById(R.id.btnStopParking);
        btnAccessMaps = (Button) rootView.findViewById(R.id.btnAccessMaps);
        spnChooseVehicle = (Spinner) rootView.findViewById(R.id.areadumSpnChooseVehicle);
        spnChooseZone = (Spinner) rootView.findViewById(R.id.areadumSpnChooseZone);
        mPauseText = (TextView) rootView.findViewById(R.id.txtPause);

        // These are looked up through the activity rather than rootView. That works because, in
        // onActivityCreated, this fragment's view is already part of the activity's hierarchy; any
        // id that is not found leaves the field null, and later code checks for that.
        txtUsernameParkingData = (TextView) getActivity().findViewById(R.id.txtUsernameParkingData);
        txtAccountStatusParkingData = (TextView) getActivity().findViewById(R.id.txtAccountStatusParkingData);
        txtEmailParkingData = (TextView) getActivity().findViewById(R.id.txtEmailParkingData);
        txtCCAccountType = (TextView) getActivity().findViewById(R.id.txtCCAccountTypeData);
        txtVehicleParkingData = (TextView) getActivity().findViewById(R.id.txtVehicleParkingData);
        txtVehicleAreaData = (TextView) getActivity().findViewById(R.id.txtVehicleAreaData);
        txtVehicleParkingLimitData = (TextView) getActivity().findViewById(R.id.txtVehicleParkingLimitData);
        txtVehicleParkingStartData = (TextView) getActivity().findViewById(R.id.txtVehicleParkingStartData);
        txtParkingTimetData = (TextView) getActivity().findViewById(R.id.txtVehicleTimeData);
        mTimerProgress = (ProgressBar) rootView.findViewById(R.id.areadumTimerProgress);
        timerCountMinutes = (TextView) getActivity().findViewById(R.id.txtTimerCountRight);
        txtParkingMessage = (TextView) getActivity().findViewById(R.id.txtParkingMessage);
        viewAccountData.setVisibility(View.GONE);

        viewCounter.setVisibility(View.GONE);
        viewParkingData.setVisibility(View.GONE);
        viewStartParking.setVisibility(View.GONE);
        viewStopParking.setVisibility(View.GONE);
        mPauseText.setVisibility(View.GONE);
        mCurrentParkingContainer.setVisibility(View.GONE);

        // Starts the bar full, the same value used when a parking has ended.
        mTimerProgress.setProgress(PARKING_STOPPED_PROGRESS);

        updateData(true);
        mNBlinkMinutes = SessionManager.getChronoBlinkTime();
    }

    /**
     * Each action string added here has a matching equals test in the receiver below, so renaming
     * one means changing both places exactly, character for character.
     */
    private void initListeners() {

        mIntentFilter.addAction("net.norlanex.mobileuser.getiniuserdata.status.error");
        mIntentFilter.addAction("net.norlanex.mobileuser.getiniuserdata.status.ok");

        mIntentFilter.addAction("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_START_COUNT");
        mIntentFilter.addAction("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_UPDATE_COUNT");
        mIntentFilter.addAction("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_COUNT_ENDED");
        mIntentFilter.addAction("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_PAUSE_STARTED");
        mIntentFilter.addAction("net.norlanex.bsm.parking.ParkingService.CHONO_MANAGER_PAUSE_ENDED");

        mIntentFilter.addAction("net.norlanex.mobileparkingservice.parkingstop.status.error");
        mIntentFilter.addAction("net.norlanex.mobileparkingservice.parkingstop.status.ok");
        mIntentFilter.addAction("net.norlanex.mobileparkingservice.parkingstopdeferred.status.error");
        mIntentFilter.addAction("net.norlanex.mobileparkingservice.parkingstopdeferred.status.ok");

        mIntentFilter.addAction("net.norlanex.mobileparkingservice.preparking.status.error");
        mIntentFilter.addAction("net.norlanex.mobileparkingservice.preparking.status.ok");

        mIntentFilter.addAction("net.norlanex.mobileparkingservice.canstartparking.status.error");
        mIntentFilter.addAction("net.norlanex.mobileparkingservice.canstartparking.status.ok");

        // Routes each broadcast by action to its handler. The filter is registered in onResume and
        // unregistered in onPause, so these only run while the fragment is resumed.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("net.norlanex.mobileuser.getiniuserdata.status.error")) {
                    processGetInitUserDataError(intent);
                } else if (intent.getAction().equals("net.norlanex.mobileuser.getiniuserdata.status.ok")) {
                    processGetInitUserDataSuccess(intent);
                } else if (intent.getAction().equals("net.norlanex.mobileparkingservice.preparking.status.error")) {
                    processPreParkingResponseError(intent);
                } else if (intent.getAction().equals("net.norlanex.mobileparkingservice.preparking.status.ok")) {
                    processPreParkingResponseOk(intent);
                } else if (intent.getAction()
                        .equals("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_START_COUNT")) {
                    processParkingServiceStartCountEvent();
                } else if (intent.getAction()
                        .equals("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_UPDATE_COUNT")) {
                    updateClock();
                } else if (intent.getAction()
                        .equals("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_PAUSE_STARTED")) {
                    processParkingServicePauseStartedEvent();
                } else if (intent.getAction()
                        .equals("net.norlanex.bsm.parking.ParkingService.CHONO_MANAGER_PAUSE_ENDED")) {
                    processParkingServicePauseEndedEvent(intent);
                } else if (intent.getAction().equals("net.norlanex.mobileparkingservice.parkingstop.status.error")) {
                    // onResume reads this same flag and replays the stored intent by its action.
                    // Here the live broadcast is handled directly after reading it.
                    ParkingApplication.getFlag(AppFlags.STOP_PARKING_RESULT);
                    parkingStopped(intent, true, false, false);
                } else if (intent.getAction().equals("net.norlanex.mobileparkingservice.parkingstop.status.ok")) {
                    ParkingApplication.getFlag(AppFlags.STOP_PARKING_RESULT);
                    parkingStopped(intent, false, false, false);
                } else if (intent.getAction()
                        .equals("net.norlanex.mobileparkingservice.parkingstopdeferred.status.error")) {
                    ParkingApplication.getFlag(AppFlags.STOPDEFERRED_PARKING_RESULT);
                    parkingDeferredDone(false, intent);
                } else if (intent.getAction()
                        .equals("net.norlanex.mobileparkingservice.parkingstopdeferred.status.ok")) {
                    ParkingApplication.getFlag(AppFlags.STOPDEFERRED_PARKING_RESULT);
                    parkingDeferredDone(true, intent);
                } else if (intent.getAction()
                        .equals("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_COUNT_ENDED")) {
                    // A missing extra counts as false, so the count-ended handler then only
                    // invalidates the options menu.
                    boolean fMaxTimeElapsed = intent.getBooleanExtra(
                            "net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_MAX_TIME_ELAPSED", false);
                    processParkingServiceCountEndedEvent(fMaxTimeElapsed);
                } else if (intent.getAction()
                        .equals("net.norlanex.mobileparkingservice.canstartparking.status.error")) {
                    showCannotStartParkingError(intent);
                    enableScreenOptions();
                } else if (intent.getAction()
                        .equals("net.norlanex.mobileparkingservice.canstartparking.status.ok")) {

                    // A successful call that answers false gets the locally built
                    // ParkingLotsBlocked error, since there is no ExceptionDto to show.
                    boolean bStartParking =
                            intent.getBooleanExtra("CanStartParkingResult", false);

                    if (bStartParking) {
                        proceedStartParking();
                    } else {
                        showCannotStartParkingError(null);
                    }

                    // Both outcomes end with enableScreenOptions, which hides the loader shown by
                    // checkIfParkingDisabledAndProceed.
                    enableScreenOptions();
                }
            }
        };

        // Retry callbacks handed to mLoaderRetryView. Each one repeats the request that failed:
        // user data here, pre-parking data in the one below.
        mGetUserDataRetryCallback = new RetryViewCallbacks() {
            @Override
            public void onRetryClickListener() {
                getUserData(false);
            }
        };

        mGetPreParkingRetryCallback = new RetryViewCallbacks() {
            @Override
            public void onRetryClickListener() {
                retrievePreParkingData();
            }
        };

        // Stopping needs confirmation; okStopParking does the work when the user accepts.
        btnStopParking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showActionDialog(getString(R.string.msg_stop_parking_caption),
                        getString(R.string.msg_stop_parking_confirmation_msg), getActivity(), okStopParking, true);
            }
        });

        btnStartParking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The network is checked here, before contacting the server, so an offline tap
                // shows a dialog without touching the loader or the buttons.
                if (!ConnectivityHelper.isNetworkAvailable()) {
                    DialogHelper.showInfoDialog("",
                            BSMErrorCodes.fromInt(2002).getDescription(),
                            getActivity());
                } else {
                    checkIfParkingDisabledAndProceed();
                }
            }
        });

        btnAccessMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current spinner selections as they are. Either one may be null when
                // its spinner has no adapter or is empty.
                mParkingCallbacks.onSiuMapsClicked((Vehicle) spnChooseVehicle.getSelectedItem(),
                        (ZoneType) spnChooseZone.getSelectedItem());
            }
        });
    }

    /**
     * Handles the result of stopParkingDeferred. On success it stops the local chrono, clears the
     * ticket and reloads pre-parking data, so the start layout comes back. On failure it shows the
     * server's ExceptionDto if present, or else a generic stop-parking error.
     */
    private void parkingDeferredDone(boolean success, Intent intent) {

        enableScreenOptions();
        if (success) {
            DialogHelper.showActionDialog("", (getString(R.string.parking_deferred_done)),
                    getActivity(), null, false);
            ParkingApplication app = (ParkingApplication) getActivity().getApplication();
            app.stopParkingChrono();
            clearParkingData();
            retrievePreParkingData();

        } else {
            if (intent.getSerializableExtra("ExceptionDto") != null) {
                ExceptionDto exceptionDto = (ExceptionDto) intent.getSerializableExtra("ExceptionDto");
                DialogHelper.showErrorDialog(exceptionDto, "", "", getActivity());
            } else {
                DialogHelper.showCodeErrorDialog(BSMErrorCodes.fromInt(0),
                        (getString(R.string.msg_stop_parking_caption)),
                        (getString(R.string.msg_stop_parking_error)),
                        getActivity());
            }
        }
    }

    /**
     * Implemented by the host activity, which performs the actual start, opens the maps view and
     * shows the finished ticket.
     */
    public static interface ParkingCallbacks {
        public void onStartParkingClicked(Vehicle vehicle, ZoneType zoneType);

        public void onSiuMapsClicked(Vehicle vehicle, ZoneType zoneType);

        public void onParkingStopped(ParkingTicket finishedTicket);
    }

    /**
     * Handles a parkingstop result. Success stops the chrono, clears the ticket and reloads
     * pre-parking data. An error carrying UserNotParked is treated the same way, because the
     * server already considers the parking over. Any other ExceptionDto is shown as an error. An
     * error without an ExceptionDto falls back to a deferred stop.
     */
    private void parkingStopped(Intent intent,
                                boolean parkingStopError,
                                final boolean stopParkingClicked,
                                boolean isFinished) {

        enableScreenOptions();
        isRunningStopParking = false;

        if (parkingStopError) {
            if ((ExceptionDto) intent.getSerializableExtra("ExceptionDto") != null) {
                ExceptionDto exceptionDto = (ExceptionDto) intent.getSerializableExtra("ExceptionDto");

                // The ticket is read before clearParkingData, since that call removes it from the
                // session.
                if (exceptionDto.getCode() == BSMErrorCodes.UserNotParked.getValue()) {
                    ParkingApplication app = (ParkingApplication) getActivity().getApplication();
                    app.stopParkingChrono();
                    ParkingTicket finishedTicket = SessionManager.getSessionData().getParkingTicket();
                    if (stopParkingClicked) {
                        mParkingCallbacks.onParkingStopped(finishedTicket);
                    }

                    clearParkingData();
                    isRunningStopParking = false;
                    enableScreenOptions();
                    retrievePreParkingData();
                } else {
                    DialogHelper.showErrorDialog(exceptionDto,
                            getString(R.string.msg_stop_parking_caption),
                            getString(R.string.msg_stop_parking_error),
                            getActivity());
                }
            } else {
                // No ExceptionDto means no server answer was decoded, so the stop is queued as
                // deferred, unless the caller says the parking has already finished or there is no
                // ticket.
                ParkingTicket parkingTicket = SessionManager.getSessionData().getParkingTicket();

                if (!isFinished && parkingTicket != null) {
                    stopParkingDeferred();
                }
            }
        } else {
            ParkingApplication app = (ParkingApplication) getActivity().getApplication();
            app.stopParkingChrono();

            // Keeps the previous parkingTicketEnded when the session has no ticket, so the
            // callback still receives the last known ticket.
            if (SessionManager.getSessionData().getParkingTicket() != null) {
                parkingTicketEnded = SessionManager.getSessionData().getParkingTicket();
            }

            if (stopParkingClicked) {
                mParkingCallbacks.onParkingStopped(parkingTicketEnded);
            }

            clearParkingData();
            retrievePreParkingData();
        }
    }

    /**
     * The placeholder vehicle, or no selection at all (for example with an empty vehicle list),
     * shows a "select a plate" dialog instead of starting.
     */
    private void proceedStartParking() {
        Vehicle selectedVehicle = (Vehicle) spnChooseVehicle.getSelectedItem();

        if (selectedVehicle != null && selectedVehicle.getVehicleID() != DEFAULT_VEHICLE_ID) {
            mParkingCallbacks.onStartParkingClicked(selectedVehicle,
                    (ZoneType) spnChooseZone.getSelectedItem());
        } else {
            DialogHelper.showInfoDialog("", getString(R.string.msg_pre_start_select_license_plate),
                    getActivity());
        }
    }

    /**
     * Whatever the error, the user sees the generic retry view built by getUserData(true).
     */
    private void processGetInitUserDataError(Intent intent) {
        LogHelper.d(TAG, "processGetInitUserDataError Intent: " + intent);
        ParkingApplication.getFlag(AppFlags.GET_INIT_USER_DATA);
        enableScreenOptions();

        if (intent.getSerializableExtra("ExceptionDto") != null) {
            ExceptionDto exceptionDto = (ExceptionDto) intent.getSerializableExtra("ExceptionDto");
        }

        getUserData(true);
    }

    /**
     * Order matters. The event data is applied first so the chrono and session reflect the server
     * state; then the screen is redrawn, the account state is checked, and Start is disabled last,
     * after enableScreenOptions has re-enabled it.
     */
    private void processGetInitUserDataSuccess(Intent intent) {

        ParkingApplication.getFlag(AppFlags.GET_INIT_USER_DATA);
        enableScreenOptions();
        updateDataReceivedFromEvent(intent);
        doUpdateInitUserData();

        ParkingApplication.checkUserAccount();
        warnUserAcountState();

        disableStartParkingButton();
        // Vehicle and zone lists are only needed while no parking is active. The menu is rebuilt
        // so onCreateOptionsMenu can pick the add-vehicle menu.
        if (!SessionManager.getSessionData().isActiveParking()) {
            retrievePreParkingData();
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    private void processParkingServiceStartCountEvent() {
        updateClock();
        updateData(false);
    }

    /**
     * ParkingInProgress or UserParkedIn means a parking already exists on the server, so
     * MainScreenActivity is started again with refreshClock set and this activity finishes. Any
     * other failure shows a retry that repeats retrievePreParkingData. The buttons end up disabled
     * in every case.
     */
    private void processPreParkingResponseError(Intent intent) {
        LogHelper.d(TAG, "processPreParkingResponseError");
        ParkingApplication.getFlag(AppFlags.GET_PREPARKING_DATA);
        if ((ExceptionDto) intent.getSerializableExtra("ExceptionDto") != null) {
            ExceptionDto exceptionDto = (ExceptionDto) intent.getSerializableExtra("ExceptionDto");

            if ((exceptionDto.getCode() == BSMErrorCodes.ParkingInProgress.getValue())
                    || (exceptionDto.getCode() == BSMErrorCodes.UserParkedIn.getValue())) {
                MainScreenActivity.refreshClock = true;
                Intent in = new Intent(getActivity(), MainScreenActivity.class);
                in.putExtra("refreshClock", true);
                startActivity(in);
                getActivity().finish();
            } else {
                mActualParkingContainer.setVisibility(View.GONE);
                mLoaderRetryView.showRetry(getString(R.string.msg_pre_start_caption) + ": "
                        + getString(R.string.msg_pre_start_error));
                mLoaderRetryView.setListener(mGetPreParkingRetryCallback);
            }
        } else {
            mActualParkingContainer.setVisibility(View.GONE);
            mLoaderRetryView.showRetry(getString(R.string.msg_pre_start_caption) + ": "
                    + getString(R.string.msg_pre_start_error));
            mLoaderRetryView.setListener(mGetPreParkingRetryCallback);
        }
        disableScreenOptions();
    }

    private void processPreParkingResponseOk(Intent intent) {
        ParkingApplication.getFlag(AppFlags.GET_PREPARKING_DATA);
        Bundle bundle = intent.getExtras();
        PreParkingStart preParkingStart = (PreParkingStart) bundle
                .getSerializable("PreParkingStart");

        // The GPS accuracy and timeout sent by the server are saved into the session for later
        // location requests; the vehicles and zones go to the spinners.
        double minAccuracy = preParkingStart.getMinAccuracy();
        int gpsTimeout = preParkingStart.getGpsTimeout();

        SessionData data = SessionManager.getSessionData();
        data.setMinAccuracy(minAccuracy);
        data.setGPSTimeout(gpsTimeout);
        SessionManager.saveSessionData(data);

        enableScreenOptions();
        disableStartParkingButton();
        updateSpinners(preParkingStart);
    }

    /**
     * The default message is the error_codes string array entry at the index given by
     * ParkingLotsBlocked's value. It is used as the fallback for the server's ExceptionDto, or
     * with a locally built code when no intent is passed.
     */
    private void showCannotStartParkingError(@Nullable Intent intent) {

        String errorTitle = getString(R.string.msg_error_caption);
        String errorMsg = getResources().getStringArray(R.array.error_codes)
                [BSMErrorCodes.ParkingLotsBlocked.getValue()];

        if (intent != null && intent.getExtras() != null) {

            ExceptionDto exceptionDto = (ExceptionDto) intent.getExtras()
                    .getSerializable("ExceptionDto");

            DialogHelper.showErrorDialog(exceptionDto, errorTitle, errorMsg, getActivity());

        } else { // No exception received, the error is built locally

            BSMErrorCodes errorCode = BSMErrorCodes.ParkingLotsBlocked;
            DialogHelper.showCodeErrorDialog(errorCode, errorTitle, errorMsg, getActivity());
        }

    }

    /**
     * Does nothing when the session has no ticket, since the chrono counts against that ticket.
     */
    private void startParkingChrono() {
        ParkingTicket parkingTicket = SessionManager.getSessionData().getParkingTicket();
        LogHelper.d(TAG, "parkingTicket = " + SessionManager.getSessionData().getParkingTicket());

        if (parkingTicket != null) {
            LogHelper.d(TAG, "Empieza a contar parking");
            ParkingApplication app = (ParkingApplication) getActivity().getApplication();
            app.startParkingChrono(parkingTicket);
        }
    }

    /**
     * Alpha goes from 0 to 1 over 1000 ms and then reverses, repeating without end: a full
     * fade-out and fade-in takes 2 seconds until endTextBlink cancels it.
     */
    private void startTextBlink(TextView textView) {

        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000);
        anim.setStartOffset(0);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        textView.startAnimation(anim);
    }

    /**
     * Sends the stop with the ticket's own coordinates and the current server time instead of a
     * fresh location. The result arrives as a parkingstopdeferred broadcast handled by
     * parkingDeferredDone.
     */
    private void stopParkingDeferred() {
        ParkingTicket parkingTicket = SessionManager.getSessionData().getParkingTicket();

        if (parkingTicket != null) {
            ParkingApplication app = (ParkingApplication) getActivity().getApplication();
            Calendar currDate = app.getServerCurrentTimeInCalendar();

            MobileParkingService mobileParkingService = new MobileParkingService();
            mobileParkingService.parkingStopDeferred(new ParkingDeferredStop(
                    parkingTicket.getTicketID(), parkingTicket.getLatitude(),
                    parkingTicket.getLongitude(), currDate,
                    SessionManager.getSessionData().getUserAccount().getUserID()));
        }
    }

    /**
     * Shows either the start section or the stop section with the clock container, depending only
     * on whether the session has an active parking.
     */
    private void updateButtons() {
        if (!SessionManager.getSessionData().isActiveParking()) {
            if (viewStartParking != null)
                viewStartParking.setVisibility(View.VISIBLE);
            if (viewStopParking != null)
                viewStopParking.setVisibility(View.GONE);
            if (mCurrentParkingContainer != null)
                mCurrentParkingContainer.setVisibility(View.GONE);
        } else {
            if (viewStartParking != null)
                viewStartParking.setVisibility(View.GONE);
            if (viewStopParking != null)
                viewStopParking.setVisibility(View.VISIBLE);
            if (mCurrentParkingContainer != null)
                mCurrentParkingContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the countdown from the application's chrono. It skips the work unless the counter
     * view exists and is visible, which is only after updateTicketData has shown it. A value of -1
     * from either chrono getter means there is no count to show.
     */
    private void updateClock() {
        LinearLayout viewCounter = (LinearLayout) getActivity().findViewById(R.id.viewCounter);
        if (viewCounter == null) {
            return;
        }

        if (viewCounter.getVisibility() != View.VISIBLE) {
            return;
        }

        TextView txtTimerCountMinutes = (TextView) getActivity().findViewById(R.id.txtTimerCountRight);
        TextView txtTimerCountSeconds = (TextView) getActivity().findViewById(R.id.txtTimerCountSeconds);
        TextView txtPause = (TextView) getActivity().findViewById(R.id.txtPause);
        Boolean isInPause = ((ParkingApplication) getActivity().getApplication())
                .chronoIsInPause();
        long iCountTime, iMaxEffectiveTime;
        iCountTime = ((ParkingApplication) getActivity().getApplication())
                .getEffectiveElapsedTimeInTicks();
        iMaxEffectiveTime = ((ParkingApplication) getActivity().getApplication())
                .getMaxEffectiveTimeInTicks();

        if ((iCountTime > -1L) && (iMaxEffectiveTime > -1L)) {

            long hours = 0;
            long minutes = 0;
            long seconds = 0;
            long timesMilis = 0;
            long countTimesMilis = 0;
            if ((iCountTime >= 0L) && (iMaxEffectiveTime >= 0L)) {
                // 10000 ticks per millisecond
                timesMilis = ((iMaxEffectiveTime - iCountTime) / 10000L);

                countTimesMilis = (iCountTime / 10000L);

                seconds = (timesMilis / 1000) % 60;
                minutes = (timesMilis / (1000 * 60)) % 60;
                hours = timesMilis / (1000 * 60 * 60);
            }

            // Whole seconds (0 to 59).
            int iSeconds = (int) seconds;
            int iMinutes = (int) minutes;
            int iHours = (int) hours;
            // The minute text shows all remaining minutes, hours folded in, so the example above
            // displays "90".
            int iTotalMinutes = iMinutes + iHours * 60;

            if (txtTimerCountMinutes != null) {
                txtTimerCountMinutes.setText(String.format("%02d", iTotalMinutes));
            }
            // Seconds are shown only during the first elapsed minute or the last remaining minute.
            // When the time is up or both values are at least a minute, they are hidden, provided
            // some time has elapsed.
            if ((countTimesMilis >= 60000 && timesMilis >= 60000) || timesMilis <= 0) {
                if (countTimesMilis > 0 && txtTimerCountSeconds != null) {
                    txtTimerCountSeconds.setVisibility(View.GONE);
                }
            } else if (txtTimerCountSeconds != null) {
                txtTimerCountSeconds.setVisibility(View.VISIBLE);
                txtTimerCountSeconds.setText(String.format("%02d", iSeconds));
            }

            if (!isInPause) {
                if (txtPause != null) {
                    txtPause.setVisibility(View.GONE);
                }
            } else {
                if (txtPause != null) {
                    txtPause.setVisibility(View.VISIBLE);
                }
            }

            int maxProgress = 100;
            // Remaining share as a whole percentage, truncated. In the example, 54e9 × 100 / 72e9
            // = 75, so the bar receives 100 − 75 = 25 as the completed percentage.
            int progress = (int) (((iMaxEffectiveTime - iCountTime) * 100) / iMaxEffectiveTime);

            int completedPercentage = maxProgress - progress;
            updateTime(completedPercentage);

            // Only the minute text's animation is checked to know whether blinking is on; the
            // second text is started and stopped with it. Pausing stops the blink, and resuming
            // restarts it while within the threshold.
            Animation anim = txtTimerCountMinutes.getAnimation();
            if (iTotalMinutes <= mNBlinkMinutes && anim == null && !isInPause) {
                startTextBlink(txtTimerCountMinutes);
                startTextBlink(txtTimerCountSeconds);
            } else if ((iTotalMinutes > mNBlinkMinutes || isInPause) && anim != null) {
                endTextBlink(txtTimerCountMinutes);
                endTextBlink(txtTimerCountSeconds);
            }
        }
    }

    /**
     * Lets the application apply the event data to the session first, then either starts the
     * chrono for an active parking that is flagged in progress, or stops it and cancels the
     * alarms.
     */
    private void updateDataReceivedFromEvent(Intent intent) {
        LogHelper.d(TAG, "isActiveParking = " + SessionManager.getSessionData().isActiveParking());
        LogHelper.d(TAG, "iLastParkingInProgress = " + iLastParkingInProgress);
        ((ParkingApplication) getActivity().getApplication()).updateDataReceivedFromEvent(intent);
        if ((SessionManager.getSessionData().isActiveParking()) && (iLastParkingInProgress == 1)) {
            LogHelper.d(TAG, "Hay estacionamiento activo");
            startParkingChrono();
        } else {
            ((ParkingApplication) getActivity().getApplication()).stopParkingChrono();
            ParkingApplication.cancelAlarms();

        }
    }

    private void updateSpinners(PreParkingStart preParkingStart) {
        if (preParkingStart != null) {
            updatePlates(preParkingStart.getVehicles());
            updateZones(preParkingStart.getZones());
        }
    }

    /**
     * Fills the ticket rows from the session: plate, zone with rate, schedule, start time and
     * automatic end time. It then switches the layout from account data to the clock and ticket
     * data. Values that are null or empty leave their row's previous text in place.
     */
    private void updateTicketData(boolean inPause) {
        Vehicle vehicle = SessionManager.getSessionData().getVehicle();
        ZoneType zone = SessionManager.getSessionData().getZone();
        ParkingTicket parkingTicket = SessionManager.getSessionData().getParkingTicket();
        ParkingConfiguration parkingConfiguration = SessionManager.getSessionData().getParkingConfiguration();

        if ((txtVehicleParkingData != null) && (vehicle != null)) {
            if ((vehicle.getPlate() != null) && (vehicle.getPlate().length() > 0)) {
                txtVehicleParkingData.setText(" " + vehicle.getPlate());
            }
        }

        if ((txtVehicleAreaData != null) && (zone != null)) {
            if ((zone.getDescription() != null) && (zone.getDescription().length() > 0)) {
                String description = " " + zone.getDescription();

                if (parkingConfiguration != null) {
                    if (getActivity() != null) {
                        // The rate description comes with a currency text from the server; that
                        // text is replaced by the URL-decoded euro string held by
                        // ParkingApplication.
                        String serverString = getActivity()
                                .getApplicationContext()
                                .getString(R.string.euros_per_hour_server);
                        String euroString = StringUtils
                                .urlDecode(ParkingApplication.EUROS_PER_HOUR_UTF8);
                        String rateDesc = parkingConfiguration.getRateDesc().replace(
                                serverString, euroString);
                        description += " - " + rateDesc;
                    }
                }

                txtVehicleAreaData.setText(description);
            }
        }

        if ((txtParkingTimetData != null) && (parkingConfiguration != null)) {
            if ((parkingConfiguration.getScheduleDesc() != null)
                    && (parkingConfiguration.getScheduleDesc().length() > 0)) {
                String schedule;
                try {
                    // Builds "<zone label> <section ID>, <schedule>", for example section 12
                    // followed by the schedule text.
                    schedule = getString(R.string.zone) + " "
                            + Integer.toString(parkingConfiguration.getSectionID()) + ", "
                            + parkingConfiguration.getScheduleDesc();
                } catch (NumberFormatException e) {
                    schedule = parkingConfiguration.getScheduleDesc();
                }

                txtParkingTimetData.setText(schedule);
            }
        }

        if (parkingTicket != null && parkingTicket.getStartParkingReqDate() != null) {
            Calendar dateCal = parkingTicket.getStartParkingReqDate();
            if (txtVehicleParkingStartData != null && dateCal != null) {
                txtVehicleParkingStartData.setText(" "
                        + DateUtils2.formatDateTime(dateCal, "dd/MM/yyyy HH:mm:ss"));
            }
        }

        if (txtVehicleParkingLimitData != null && parkingTicket != null) {
            txtVehicleParkingLimitData.setText(" "
                    + DateUtils2.formatDateTime(parkingTicket.getAutoEndDate(),
                    "dd/MM/yyyy HH:mm:ss"));
        }

        if (viewAccountData != null) {
            viewAccountData.setVisibility(View.GONE);
            viewCounter.setVisibility(View.VISIBLE);
            viewParkingData.setVisibility(View.VISIBLE);
            mCurrentParkingContainer.setVisibility(View.VISIBLE);
        }

        // When the in-progress message is enabled, the Catalan version is used for the "ca" locale
        // and the Spanish version for any other locale.
        if (ParkingApplication.isActivateStartInProgressMessage()) {
            if (SessionManager.getLocale().equals("ca")) {
                txtParkingMessage.setText(ParkingApplication
                        .getParkingInProgressMessageCa());
            } else {
                txtParkingMessage.setText(ParkingApplication
                        .getParkingInProgressMessageEs());
            }
        }

        updateButtons();
    }

    /**
     * Fills the account rows and switches the layout back to the pre-parking state, hiding the
     * clock, the pause label and the ticket data. Views that are not found are skipped.
     */
    private void updateUserData() {
        UserAccount userAccount = SessionManager.getSessionData().getUserAccount();
        if (userAccount != null) {
            if (userAccount.getFullName() != null && txtUsernameParkingData != null) {
                txtUsernameParkingData.setText(userAccount.getFullName());
            }
            if (userAccount.getAccountState() != null && txtAccountStatusParkingData != null) {

                // The comparison ignores case only because the state is upper-cased first, so
                // "operativa" or "Operativa" also count as operative.
                if (userAccount.getAccountState().toUpperCase().contentEquals("OPERATIVA"))
                    txtAccountStatusParkingData.setText(R.string.cc_account_state_label);
                else
                    txtAccountStatusParkingData.setText(R.string.cc_account_state_not_label);

            }
            if (userAccount.getEmail() != null && txtEmailParkingData != null) {
                txtEmailParkingData.setText(userAccount.getEmail());
            }
            if (userAccount.getAccountType() != null && txtCCAccountType != null) {
                // Any account type other than "Personal" (compared without case) is shown as a
                // company account.
                if (userAccount.getAccountType().equalsIgnoreCase("Personal")) {
                    txtCCAccountType.setText(R.string.cc_account_personal);
                } else {
                    txtCCAccountType.setText(R.string.cc_account_companies);
                }
            }
        }
        if (viewAccountData != null)
            viewAccountData.setVisibility(View.VISIBLE);
        if (viewCounter != null)
            viewCounter.setVisibility(View.GONE);
        if (mPauseText != null)
            mPauseText.setVisibility(View.GONE);
        if (viewParkingData != null)
            viewParkingData.setVisibility(View.GONE);
        if (mCurrentParkingContainer != null)
            mCurrentParkingContainer.setVisibility(View.GONE);

        updateButtons();
    }

    /**
     * Warns only while the account is not operative and ParkingApplication reports this as the
     * first alert.
     */
    private void warnUserAcountState() {
        if (!ParkingApplication.isAccountOperative() && ParkingApplication.isFirstTimeUserAccountAlert()) {
            BSMErrorCodes bsmErrorCode = BSMErrorCodes.ErrorUnknown;

            DialogHelper.showCodeErrorDialog(bsmErrorCode, "", (getString(R.string.msg_account_error)),
                    getActivity());
        }
    }

    /**
     * Drops the ticket from the session and redraws with the new state. Because no parking is
     * active any more, doUpdateInitUserData ends in updateUserData, which shows the account
     * layout. It also leaves the "parkingstarted" Firebase topic.
     */
    public void clearParkingData() {

        SessionManager.clearTicketData();
        doUpdateInitUserData();
        FirebaseNotificationHelper.unsubscribeFromTopic("parkingstarted");
    }

    /**
     * Runs when the user confirms the stop. It captures the server time into mStopDate and uses
     * the application's fast location directly, reporting it to locationFinished as a successful
     * fix. Without an application object nothing is sent, but the dialog is still dismissed.
     */
    DialogInterface.OnClickListener okStopParking = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            disableScreenOptions();

            ParkingApplication app = (ParkingApplication) getActivity().getApplication();
            if (app != null) {
                mStopDate = app.getServerCurrentTimeInCalendar();
                Location locationData = app.getFastLocation();
                locationFinished(ILocationObserver.ELocationFinisedCaused.eLocationSuccess, locationData, true);
            }

            dialog.dismiss();
        }
    };

    /**
     * Disables both action buttons while a request is pending; enableScreenOptions undoes this.
     */
    public void disableScreenOptions() {
        LogHelper.d(TAG, "disableScreenOptions");
        if (btnStartParking != null)
            btnStartParking.setEnabled(false);
        if (btnStopParking != null)
            btnStopParking.setEnabled(false);
    }

    /**
     * Also hides the loader or retry view and shows the main container, so every result handler
     * calls it to end a pending request.
     */
    public void enableScreenOptions() {
        LogHelper.d(TAG, "enableScreenOptions");

        mLoaderRetryView.hideLoadingAndRetry();
        mActualParkingContainer.setVisibility(View.VISIBLE);

        if (btnStartParking != null)
            btnStartParking.setEnabled(true);
        if (btnStopParking != null)
            btnStopParking.setEnabled(true);
    }

    /**
     * Sends the stop request for the session's ticket using the mStopDate captured earlier. A good
     * fix sends its coordinates; a fix that is not good enough sends 0.0, 0.0. Any other cause
     * sends nothing and leaves the buttons enabled. Without a ticket or an application object it
     * returns before sending anything.
     */
    public void locationFinished(ILocationObserver.ELocationFinisedCaused elocationFinisedCaused,
                                 Location finishLocation, boolean fastLocation) {

        enableScreenOptions();
        isRunningStopParking = true;

        if ((SessionManager.getSessionData().getParkingTicket() == null)
                || (ParkingApplication) getActivity().getApplication() == null) {
            return;
        }

        MobileParkingService mobileParkingService = new MobileParkingService();
        ParkingApplication app = (ParkingApplication) getActivity().getApplication();
        if (elocationFinisedCaused == ILocationObserver.ELocationFinisedCaused.eLocationSuccess) { // Location obtained ok
            disableScreenOptions();
            Location locationStopParking = null;
            // With fastLocation, the location passed in is used; otherwise the application's
            // stored location data is read.
            if (fastLocation) {
                locationStopParking = finishLocation;
            } else {
                locationStopParking = ParkingApplication.getLocationData();
            }

            // A null location sends the coordinates 0.0, 0.0, the same values used for a fix that
            // is not good enough.
            double latitude = 0.0;
            double longitude = 0.0;

            if (locationStopParking != null) {
                latitude = locationStopParking.getLatitude();
                longitude = locationStopParking.getLongitude();
            }

            mobileParkingService.parkingStop(SessionManager.getSessionData().getMobileContext(),
                    SessionManager.getSessionData().getParkingTicket().getTicketID(), latitude,
                    longitude, mStopDate, SessionManager.getSessionData().getUserAccount().getUserID());

        } else if (elocationFinisedCaused == ILocationObserver.ELocationFinisedCaused.eLocationNotGood) {
            // Location not good enough
            disableScreenOptions();

            mobileParkingService.parkingStop(SessionManager.getSessionData().getMobileContext(),
                    SessionManager.getSessionData().getParkingTicket().getTicketID(), 0.0,
                    0.0, mStopDate, SessionManager.getSessionData().getUserAccount().getUserID());
        }
    }

    /**
     * Views must be bound in init before initListeners attaches click listeners to them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        init(getView());
        initListeners();
    }

    /**
     * Fails fast when the host activity does not implement ParkingCallbacks, because the click and
     * stop handlers call it without checking.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            mParkingCallbacks = (ParkingCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement "
                    + CallbackStartStopParking.class.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Returning null leaves getView() null, and onActivityCreated passes that to init.
        if (container == null) {
            // Currently in a layout without a container, so no reason to create
            // our view.
            return null;
        }

        return inflater.inflate(R.layout.actual_parking_screen, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter is created empty here, filled in initListeners and registered in onResume, so
        // all three steps must run in that order.
        setHasOptionsMenu(true);
        mIntentFilter = new IntentFilter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu depends on the session, so code that changes the parking state calls
        // supportInvalidateOptionsMenu to rebuild it.
        if (SessionManager.getSessionData().isActiveParking()) {
            inflater.inflate(R.menu.options_vehicle_location, menu);
        } else {
            inflater.inflate(R.menu.options_add_vehicle, menu);
        }
    }

    @Override
    public void onPause() {

        // Unregistered before super.onPause, matching the registration at the end of onResume.
        getActivity().unregisterReceiver(mReceiver);
        super.onPause();
    }

    /**
     * Replays any user-data, stop and deferred-stop results stored under AppFlags, then syncs the
     * screen with the chrono state, and only after that fetches user data and registers the
     * receiver. Work done here therefore cannot interleave with live broadcasts.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResume() {
        super.onResume();

        updateClock();

        mAnimateClock = true;
        mIsClockAnimating = false;

        Intent init = ParkingApplication.getFlag(AppFlags.GET_INIT_USER_DATA);
        if (init != null) {
            if (init.getAction().equals("net.norlanex.mobileuser.getiniuserdata.status.ok")) {
                processGetInitUserDataSuccess(init);
            } else if (init.getAction().equals("net.norlanex.mobileuser.getiniuserdata.status.error")) {
                processGetInitUserDataError(init);
            }
        }

        Intent stopres = ParkingApplication.getFlag(AppFlags.STOP_PARKING_RESULT);
        if (stopres != null) {
            if (stopres.getAction().equals("net.norlanex.mobileparkingservice.parkingstop.status.ok"))
                parkingStopped(stopres, false, false, false);

            if (stopres.getAction().equals("net.norlanex.mobileparkingservice.parkingstop.status.error"))
                parkingStopped(stopres, true, false, false);
        }

        stopres = ParkingApplication.getFlag(AppFlags.STOPDEFERRED_PARKING_RESULT);
        if (stopres != null) {
            if (stopres.getAction().equals("net.norlanex.mobileparkingservice.parkingstopdeferred.status.error"))
                parkingDeferredDone(false, stopres);

            if (stopres.getAction().equals("net.norlanex.mobileparkingservice.parkingstopdeferred.status.ok"))
                parkingDeferredDone(true, stopres);
        }

        ParkingApplication app = (ParkingApplication) getActivity().getApplication();
        ChronoState chronoStatus = app.chronoStatus();

        // A running or paused chrono means the parking is still active, so any saved deferred stop
        // is cleared.
        if (chronoStatus == ChronoState.RUNNING) {
            SessionManager.saveParkingDeferredStop(null);
            updateData(false);
        } else if (chronoStatus == ChronoState.PAUSED) {
            SessionManager.saveParkingDeferredStop(null);
            processParkingServicePauseStartedEvent();
        } else if (chronoStatus == ChronoState.STOPPED || chronoStatus == ChronoState.UNKNOWN) {
            updateData(false);
            // A stop flag left by the chrono is handled as a count-ended event: eSoppetFlagMax
            // means the maximum time elapsed, and any other value apart from eSoppetFlagOff means
            // it did not.
            ChronoStopFlag chronoFlag = ParkingApplication.getStopChronoFlag();
            if (chronoFlag != ChronoStopFlag.eSoppetFlagOff) { // A pending stop flag is processed
                boolean fMaxTimeElapsed = (chronoFlag != ChronoStopFlag.eSoppetFlagMax) ? false : true;
                processParkingServiceCountEndedEvent(fMaxTimeElapsed);
            }
        }

        getUserData(false);
        ReceiverHelper.registerNotExported(getActivity(), mReceiver, mIntentFilter);
    }

    /**
     * Always rebuilds the menu. Only when the maximum time has elapsed does it stop the chrono,
     * keep the ticket in parkingTicketEnded, and show 00 minutes with a full progress bar.
     */
    protected void processParkingServiceCountEndedEvent(boolean maxTimeElapsed) {
        getActivity().supportInvalidateOptionsMenu();
        if (maxTimeElapsed) {
            parkingTicketEnded = SessionManager.getSessionData().getParkingTicket();
            ParkingApplication app = (ParkingApplication) getActivity().getApplication();
            app.stopParkingChrono();

            if (SessionManager.getSessionData().getParkingTicket() != null) {
                parkingTicketEnded = SessionManager.getSessionData().getParkingTicket();
            }

            if (timerCountMinutes != null) {
                timerCountMinutes.setText(String.format("%02d", PARKING_STOPPED_TIME));
            }
            if (mTimerProgress != null) {
                mTimerProgress.setProgress(PARKING_STOPPED_PROGRESS);
            }
        }
    }

    /**
     * Redraws with the chrono's current pause state while a parking is active; otherwise it shows
     * the screen as not paused.
     */
    protected void processParkingServicePauseEndedEvent(Intent intent) {
        if (SessionManager.getSessionData().isActiveParking()) {
            updateData(((ParkingApplication) getActivity().getApplication())
                    .chronoIsInPause());
        } else {
            updateData(false);
        }
    }

    /**
     * Same redraw as when a pause ends, followed by updateClock so the pause label and blink state
     * switch at once.
     */
    protected void processParkingServicePauseStartedEvent() {
        if (SessionManager.getSessionData().isActiveParking()) {
            updateData(((ParkingApplication) getActivity().getApplication())
                    .chronoIsInPause());
        } else {
            updateData(false);
        }
        updateClock();
    }

    /**
     * Hides the container behind a loader and disables the buttons. The preparking broadcast, ok
     * or error, ends this state.
     */
    public void retrievePreParkingData() {

        disableScreenOptions();

        mLoaderRetryView.showLoader(getResources().getString(R.string.obtaining_vehicles_data));
        mActualParkingContainer.setVisibility(View.GONE);

        MobileParkingService mobileParkingService = new MobileParkingService();
        mobileParkingService.getPreParkingStartData(SessionManager.getSessionData().getMobileContext());
    }

    /**
     * Central redraw. An active parking shows the ticket, unless iLastParkingInProgress is 0; that
     * case is handled as a remote stop, which stops the chrono, clears the ticket, informs the
     * user and shows the start layout. Without an active parking it shows account data and
     * rebuilds the spinners from the cached lists.
     */
    public void updateData(boolean inPause) {
        LogHelper.w(TAG, "ActualParkingFragment updateData " + inPause);
        if (SessionManager.getSessionData().isActiveParking()) {
            if (iLastParkingInProgress == 0) {
                iLastParkingInProgress = -1;
                ParkingApplication app = (ParkingApplication) getActivity().getApplication();
                app.stopParkingChrono();
                updateUserData();
                SessionManager.clearTicketData();

                DialogHelper.showInfoDialog("", getString(R.string.parking_remote_stop), getActivity());

                if (viewStartParking != null) {
                    viewStartParking.setVisibility(View.VISIBLE);
                }
                if (viewStopParking != null) {
                    viewStopParking.setVisibility(View.GONE);
                }
                if (mCurrentParkingContainer != null) {
                    mCurrentParkingContainer.setVisibility(View.GONE);
                }
            } else {
                updateTicketData(inPause);
            }
        } else {
            updateUserData();
            if (mUserVehicles != null) {
                updatePlates(mUserVehicles);
            }
            if (mZones != null) {
                updateZones(mZones);
            }
        }
    }

    /**
     * Caches the list and rebuilds the vehicle spinner; a null list only clears the cache. With
     * two or more vehicles a "choose vehicle" placeholder with ID -1 comes first, so the user must
     * pick one. A single vehicle is selected directly.
     */
    public void updatePlates(List<Vehicle> vehicles) {
        mUserVehicles = vehicles;

        if (mUserVehicles == null) {
            return;
        }
        final ArrayAdapter<Vehicle> dataAdapter = new ArrayAdapter<Vehicle>(
                getActivity(), R.layout.spinner_simple_item);

        Vehicle defaultVehicle = new Vehicle();
        defaultVehicle.setPlate(getActivity().getResources().getString(R.string.choose_vehicle));
        defaultVehicle.setVehicleID(DEFAULT_VEHICLE_ID);

        if (mUserVehicles.size() > 1) {
            dataAdapter.add(defaultVehicle);
        }
        dataAdapter.addAll(mUserVehicles);

        dataAdapter.setDropDownViewResource(R.layout.spinner_simple_dropdown_item);
        if (spnChooseVehicle != null) {
            spnChooseVehicle.setAdapter(dataAdapter);
        }
    }

    /**
     * On the first update after onResume the bar is animated, at 10 ms per percentage point,
     * toward the new value. Later updates are written directly, except while that animation is
     * still running, when they are dropped.
     */
    public void updateTime(int progress) {
        if (mTimerProgress != null) {
            if (mAnimateClock) {
                mAnimateClock = false;

                animateProgressUpdate(progress);
                mTimerProgress.setProgress(progress);
            } else if (!mIsClockAnimating) {
                mTimerProgress.setProgress(progress);
            }
        }
    }

    /**
     * Caches the list and rebuilds the zone spinner; a null list only clears the cache. The
     * spinner is hidden when there is one zone or none, but its adapter is still set, so a single
     * zone is still the selected item passed on start.
     */
    public void updateZones(List<ZoneType> zones) {
        mZones = zones;
        if (mZones == null) {
            return;
        }

        final ArrayAdapter<ZoneType> dataAdapter = new ArrayAdapter<ZoneType>(getActivity(),
                R.layout.spinner_simple_item, mZones);
        dataAdapter.setDropDownViewResource(R.layout.spinner_simple_dropdown_item);
        if (spnChooseZone != null) {
            spnChooseZone.setAdapter(dataAdapter);
        }

        if (mZones.size() > 1) {
            spnChooseZone.setVisibility(View.VISIBLE);
        } else {
            spnChooseZone.setVisibility(View.GONE);
        }
    }
}
