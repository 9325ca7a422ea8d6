/*
 * Map overlay that swaps between prediction controls (parameter panel plus location, information
 * and view-on-map buttons) and manual location-picking controls (marker and confirm button),
 * passing taps to an optional SiuMapControlsCallbacks listener. The host calls
 * enablePredictionMode or enableSelectLocationMode, and each of these runs one animated hide and
 * one animated show. Final visibility is set from animator callbacks. Arrival time is chosen in a
 * dialog with day tabs and a 24-hour picker, reported through onTimeSet, and shown back via
 * displayTime. mCurrentTime and mDateSelection carry the last shown time and the last accepted tab
 * into the next dialog.
 */
package net.norlanex.bsm.ui.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cat.bcn.areadum.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.norlanex.bsm.apparkbcncore.animation.AnimationsHelper;
import net.norlanex.bsm.apparkbcncore.helper.DateUtils;
import net.norlanex.bsm.enums.ArrivalDate;
import net.norlanex.bsm.listener.SiuMapControlsCallbacks;

public class SiuMapControls extends RelativeLayout {
    @BindView(R.id.siu_map_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.siu_destination_value)
    TextView mDestinationView;
    @BindView(R.id.select_time)
    TextView mTimeView;
    @BindView(R.id.select_date)
    TextView mDateView;

    @BindView(R.id.siu_prediction_parameters_container)
    LinearLayout mPredicitionParametersView;
    @BindView(R.id.confirm_location_button)
    Button mConfirmLocation;
    @BindView(R.id.map_initial_location)
    ImageView mInitialLocationView;
    @BindView(R.id.select_point_marker)
    ImageView mSelectLocationMarker;
    @BindView(R.id.siu_information)
    ImageView mSiuInformation;
    @BindView(R.id.siu_view_on_map)
    ImageView mViewOnMap;

    /**
     * Index of the tomorrow tab in the dialog's TabLayout; any other index, including 0 (the
     * starting value of mDateSelection), is treated as today.
     */
    private final int DATE_SELECTION_TOMORROW = 1;

    /**
     * Optional receiver of taps; every handler checks it for null, so taps made before
     * setOnCallbacksListener are dropped, except that selectTime still opens its dialog.
     */
    private SiuMapControlsCallbacks mListenter;
    private AnimationsHelper mAnimationsHelper;

    /**
     * Tab position last accepted in the time dialog, starting at 0. Only the accept button writes
     * it, so a cancelled dialog leaves it unchanged and the next dialog reopens on the same tab.
     */
    private int mDateSelection;
    /**
     * Milliseconds of the time last shown. It is set to the current time at binding and replaced
     * by each displayTime call, so the picker opens at the displayed time.
     */
    private long mCurrentTime;

    /**
     * Inflates the child layout into this view, but the annotated fields stay null until
     * onFinishInflate binds them.
     */
    public SiuMapControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_siu_map_controls, this);
        mAnimationsHelper = new AnimationsHelper();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to wait until inflation has finished; a mode or display method called before
        // this point would hit null view fields.
        setUpView();
    }

    private void setUpView() {
        ButterKnife.bind(this);
        mCurrentTime = DateUtils.getCurrentTime();
    }

    public void setOnCallbacksListener(SiuMapControlsCallbacks listener) {
        mListenter = listener;
    }

    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Shows the prediction controls and hides the picking controls right away; neither animator
     * set has a start delay on this path.
     */
    public void enablePredictionMode() {
        displaySiuMode();
        hideSelectLocationMode();
    }

    /**
     * Both sets on this path have a 1000 ms start delay. The prediction controls stay on screen
     * for a second, then slide out while the marker and confirm button reveal.
     */
    public void enableSelectLocationMode() {
        hideSiuMode();
        displaySelectLocationMode();
    }

    private void displaySiuMode() {

        // Animator classes exist from API level 11; older devices switch visibility directly,
        // without animation.
        if (Build.VERSION.SDK_INT >= 11) {
            ArrayList<Animator> animatorList = new ArrayList<>(2);

            Animator slideViewAnimator = mAnimationsHelper.getSlideInBottomAnimator(mPredicitionParametersView);
            // The slide animator may be null, so it is added only when present; the three reveal
            // animators are added without a check.
            if(slideViewAnimator != null) {
                animatorList.add(slideViewAnimator);
            }

            Animator locationAnimation = mAnimationsHelper.getEnterRevealAnimator(mInitialLocationView);
            Animator infoAnimator = mAnimationsHelper.getEnterRevealAnimator(mSiuInformation);
            Animator optionAnimator = mAnimationsHelper.getEnterRevealAnimator(mViewOnMap);

            animatorList.add(locationAnimation);
            animatorList.add(infoAnimator);
            animatorList.add(optionAnimator);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(animatorList);
            // Visibility is switched on from the start callback of the location reveal. Since
            // playTogether starts every animator in the set at once, this callback marks the start
            // of the whole set.
            locationAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    showSiuModeViews();
                }
            });
            set.start();

        }else{
            showSiuModeViews();
        }
    }

    private void showSiuModeViews() {
        mPredicitionParametersView.setVisibility(VISIBLE);
        mInitialLocationView.setVisibility(VISIBLE);
        mSiuInformation.setVisibility(VISIBLE);
        mViewOnMap.setVisibility(VISIBLE);
    }

    private void hideSiuMode() {
        if (Build.VERSION.SDK_INT >= 11) {
            ArrayList<Animator> animatorList = new ArrayList<>(2);

            Animator slideViewAnimator = mAnimationsHelper.getSlideOutBottomAnimator(mPredicitionParametersView);
            if(slideViewAnimator != null) {
                animatorList.add(slideViewAnimator);
            }

            Animator locationAnimation = mAnimationsHelper.getExitRevealAnimator(mInitialLocationView);
            Animator infoAnimator = mAnimationsHelper.getExitRevealAnimator(mSiuInformation);
            Animator optionAnimator = mAnimationsHelper.getExitRevealAnimator(mViewOnMap);

            animatorList.add(locationAnimation);
            animatorList.add(infoAnimator);
            animatorList.add(optionAnimator);

            AnimatorSet set = new AnimatorSet();
            // Same 1000 ms delay as in displaySelectLocationMode, so in enableSelectLocationMode
            // the exit and the entry begin together.
            set.setStartDelay(1000);
            set.playTogether(animatorList);
            // Views become GONE only when the location exit ends, so they remain on screen while
            // the exit animation plays.
            locationAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    hideSiuModeViews();
                }
            });
            set.start();

        }else{
            hideSiuModeViews();
        }
    }

    private void hideSiuModeViews() {
        mPredicitionParametersView.setVisibility(GONE);
        mInitialLocationView.setVisibility(GONE);
        mSiuInformation.setVisibility(GONE);
        mViewOnMap.setVisibility(GONE);
    }

    private void displaySelectLocationMode() {

        if (Build.VERSION.SDK_INT >= 11) {
            ArrayList<Animator> animatorList = new ArrayList<>(2);
            Animator button = mAnimationsHelper.getSlideInBottomAnimator(mConfirmLocation);
            if(button != null) {
                animatorList.add(button);
            }
            Animator marker = mAnimationsHelper.getEnterRevealAnimator(mSelectLocationMarker);
            animatorList.add(marker);

            AnimatorSet set = new AnimatorSet();
            set.setStartDelay(1000);
            set.playTogether(animatorList);
            // As in displaySiuMode, the marker's start callback makes both views visible only once
            // the delayed set actually begins.
            marker.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    showLocationModeViews();
                }
            });
            set.start();

        }else{
            showLocationModeViews();
        }
    }

    private void showLocationModeViews() {
        mSelectLocationMarker.setVisibility(VISIBLE);
        mConfirmLocation.setVisibility(VISIBLE);
    }

    private void hideSelectLocationMode() {

        if (Build.VERSION.SDK_INT >= 11) {
            ArrayList<Animator> animatorList = new ArrayList<>(2);
            Animator button = mAnimationsHelper.getSlideOutBottomAnimator(mConfirmLocation);
            if(button != null) {
                animatorList.add(button);
            }
            Animator marker = mAnimationsHelper.getExitRevealAnimator(mSelectLocationMarker);
            animatorList.add(marker);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(animatorList);
            // The marker and confirm button drop to GONE when the marker's exit ends; with no
            // start delay here, this overlaps the reveal started by displaySiuMode.
            marker.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    hideLocationModeViews();
                }
            });
            set.start();

        }else{
            hideLocationModeViews();
        }
    }

    private void hideLocationModeViews() {
        mSelectLocationMarker.setVisibility(GONE);
        mConfirmLocation.setVisibility(GONE);
    }

    /**
     * The click handlers below are attached by the binding class; each forwards to the listener
     * only when one is set and otherwise does nothing.
     */
    @OnClick(R.id.confirm_location_button)
    void confirmManualLocationSelection(){
        if(mListenter!= null){
            mListenter.onLocationConfirmed();
        }
    }

    @OnClick(R.id.siu_start_parking)
    void startParkingClicked(){
        if(mListenter!= null){
            mListenter.onStartClicked();
        }
    }

    @OnClick(R.id.map_initial_location)
    void centerOnLocation(){
        if(mListenter!= null){
            mListenter.onMapCentered();
        }
    }

    @OnClick(R.id.siu_information)
    void informationClicked(){
        if(mListenter!= null){
            mListenter.onInformationClicked();
        }
    }

    @OnClick(R.id.siu_view_on_map)
    void viewOnMap(){
        if(mListenter!= null){
            mListenter.onNavigateToMapClicked();
        }
    }

    /**
     * Reached from both the time box and the time text. The listener is told first, and the dialog
     * then opens whether or not a listener is set.
     */
    @OnClick({R.id.siu_time_box, R.id.select_time})
    public void selectTime() {
        if(mListenter!= null){
            mListenter.onArrivalTimeClicked();
        }

        // Only mCurrentTime is read here. The time picker is set from this date.
        Date date = new Date(mCurrentTime);

        createDateTimePickerDialog(date).show();
    }

    @OnClick(R.id.siu_destination_box)
    void onSearchStarted()
    {
        if(mListenter!= null){
            mListenter.onSearchLocationClicked();
        }
    }

    public void displayAddress(String formattedAddress) {
        mDestinationView.setText(formattedAddress);
    }

    /**
     * Stores timeInMillis so the next dialog opens at it, shows it as HH:mm, and picks the day
     * label; any value other than TODAY gets the tomorrow text.
     */
    public void displayTime(long timeInMillis, ArrivalDate date) {
        mCurrentTime = timeInMillis;
        String formattedTime = formatTime(timeInMillis);
        mTimeView.setText(formattedTime);

        if(date.equals(ArrivalDate.TODAY)){
            mDateView.setText(getResources().getString(R.string.siu_today));
        }else{
            mDateView.setText(getResources().getString(R.string.siu_tomorrow));
        }
    }

    /**
     * Reads hour and minute in the device's default time zone and pads each to two digits; for
     * example, 9:05 in the evening gives "21:05 h".
     */
    private String formatTime(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeInMillis));
        return String.format(Locale.getDefault(), "%02d:%02d h", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * Builds the arrival-time dialog without showing it; selectTime shows it. The tab starts at
     * mDateSelection, and the picker starts at the hour and minute of date.
     */
    private Dialog createDateTimePickerDialog(Date date){
        final Dialog dialog = new Dialog(getContext(), R.style.AreadumDialog);
        dialog.setContentView(R.layout.view_date_time_picker);

        Button acceptButton = (Button) dialog.findViewById(R.id.acceptButton);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        final TabLayout datePickerTab = (TabLayout)dialog.findViewById(R.id.datePicker);
        final TimePicker timePicker = (TimePicker)dialog.findViewById(R.id.timePicker);

        // Preselects the last accepted tab; with the starting value 0, the first tab is chosen.
        datePickerTab.getTabAt(mDateSelection).select();

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen tab is remembered only here, on accept, so it survives for the next
                // dialog.
                mDateSelection = datePickerTab.getSelectedTabPosition();

                // Starts from now and overrides only hour and minute, so seconds and milliseconds
                // keep their current values. For example, picking 08:30 on tab 1 at 22:10 on day D
                // gives 08:30 on day D+1, while on tab 0 it gives 08:30 on day D, even if that
                // time has already passed.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, getHours(timePicker));
                calendar.set(Calendar.MINUTE, getMinutes(timePicker));

                boolean isToday = true;
                // Only tab 1 adds a day; every other tab index counts as today.
                if (mDateSelection == DATE_SELECTION_TOMORROW) {
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    isToday = false;
                }

                if(mListenter!= null){
                    mListenter.onTimeSet(calendar.getTimeInMillis(), isToday ? ArrivalDate.TODAY : ArrivalDate.TOMORROW);
                }

                // cancel closes the dialog. Nothing on screen changes here; the new time reaches
                // the view only through the listener.
                dialog.cancel();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        // 24-hour mode matches the HH:mm text that formatTime produces.
        timePicker.setIs24HourView(true);
        Calendar pickerCalendar = Calendar.getInstance();
        pickerCalendar.setTime(date);
        // setHour and setMinute exist from API 23; older levels use setCurrentHour and
        // setCurrentMinute, which API 23 deprecates.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            timePicker.setHour(pickerCalendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(pickerCalendar.get(Calendar.MINUTE));
        }else{
            timePicker.setCurrentHour(pickerCalendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(pickerCalendar.get(Calendar.MINUTE));
        }
        return dialog;
    }

    /**
     * Uses the API 23 getter where available and the older getter otherwise; getMinutes below does
     * the same for minutes.
     */
    private int getHours(TimePicker tp) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return tp.getHour();
        }

        return tp.getCurrentHour();
    }

    private int getMinutes(TimePicker tp){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return tp.getMinute();
        }

        return tp.getCurrentMinute();
    }

}
