/*
 * Collects a new user's registration details, validates them on the device, and sends them to the
 * server through a two-step asynchronous exchange. Pressing the menu action runs createNewUser,
 * which checks every field in a fixed order and then starts an email check with
 * AuthorizationService. The receiver set up in initListeners gets the email check result as a
 * broadcast and, if the email is accepted, calls doRegistration, whose own result broadcast either
 * opens LoginActivity or shows an error. Privacy-policy tiers and service conditions are chosen
 * with radio buttons in dynamically inflated items, and the listeners record those choices in
 * shared int fields. Vehicle types and activities are read from SessionManager; if no vehicle
 * types are available, the app configuration is requested and both spinners are filled again when
 * it arrives.
 */
package net.norlanex.bsm.activity;

import app.common.ReceiverHelper;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import cat.bcn.areadum.R;

import app.ui.base.BaseActivity;
import app.common.AnalyticsHelper;
import app.common.ConnectivityHelper;
import app.common.DialogHelper;
import app.prefs.SharedPrefsStore;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.android.web.FullScreenWebViewActivity;
import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.apparkbcncore.helper.SHA1Helper;
import net.norlanex.bsm.apparkbcncore.helper.ValidationHelper;
import net.norlanex.bsm.bo.AccountActivitiesList;
import net.norlanex.bsm.bo.AccountActivity;
import net.norlanex.bsm.bo.DocumentType;
import net.norlanex.bsm.bo.MobileContext;
import net.norlanex.bsm.bo.PrivacyPolicy;
import net.norlanex.bsm.bo.ServiceCondition;
import net.norlanex.bsm.bo.UserAccount;
import net.norlanex.bsm.bo.VehicleType;
import net.norlanex.bsm.bo.VehicleTypesList;
import net.norlanex.bsm.common.DumValidationHelper;
import net.norlanex.bsm.dao.BSMErrorCodes;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.service.AuthorizationService;
import net.norlanex.bsm.service.ConfigurationService;
import net.norlanex.bsm.service.RegistrationService;

/**
 * Activity that provides functionality to create new account
 */
public class NewAccountActivity extends BaseActivity {
    private static final String TAG = NewAccountActivity.class.getCanonicalName();
    /**
     * Marker for "no choice recorded yet"; acceptedPrivacyPolicyType and
     * acceptedServiceConditionType start with this value, and createNewUser refuses to continue
     * while either still holds -1.
     */
    private static final int NOT_SELECTED = -1;
    private static final int DECLINED = 0;
    /**
     * Value stored in acceptedServiceConditionType once the service-conditions accept radio is
     * checked.
     */
    private static final int SERVICE_CONDITIONS = 1;

    private static final String LOCALE_ES = "es";
    
    private EditText edRegistrationName;
    private Spinner spnDocumentType;
    private EditText edRegistrationDocumentNumber;
    private EditText edRegistrationEmail;
    private EditText edRegistrationEmailConfirmation;
    private EditText edRegistrationPhoneNumberPrefix;
    private EditText edRegistrationPhoneNumber;
    private EditText edRegistrationPassword;
    private EditText edRegistrationPasswordVerification;
    private EditText edRegistrationVehiclePlate;
    private CheckBox chkInternationalPlate;
    private CheckBox chkShowPassword;
    
    /**
     * Tapping this opens the privacy policy page via showPrivacyPolicyDetails.
     */
    private TextView textViewViewPrivacyLink;
    
    /**
     * Holds the privacy-policy tier items; setupPrivacyPolicy adds items here and the privacy
     * listeners remove them.
     */
    private LinearLayout privacyPolicyContainer;
    /**
     * Holds the single service-conditions item added by setupServiceConditions.
     */
    private LinearLayout serviceConditionsContainer;
    /**
     * Read from ParkingApplication in setupServiceConditions; its ID goes into the account only
     * when it is non-null.
     */
    private ServiceCondition mServiceCondition;
    
    /**
     * Created in initListeners, registered in onResume and unregistered in onPause, so results are
     * handled only while the screen is in the foreground.
     */
    private BroadcastReceiver receiver;
    /**
     * Filled with the six registration, email-check and configuration result actions in
     * initListeners before the receiver is first registered.
     */
    private IntentFilter filter = new IntentFilter();

    /**
     * Normalised plate built by createNewUser and read later by doRegistration, which also strips
     * spaces and hyphens from it; it stays null until a non-empty plate field has been processed.
     */
    private String plate = null;
    
    private Spinner mActivitiesSpinner;
    private TextView mTxtActivitiesTitle;
    /**
     * True only when SessionManager returned a non-empty activity list; it decides whether the
     * activity spinner is shown and whether an activity selection is required.
     */
    private Boolean mWithActivities;

    private Spinner mVehicleTypesSpinner;
    /**
     * Used by the configuration-error retry dialog to send the configuration request again.
     */
    private DialogInterface.OnClickListener mConfigurationRetryListener;
    
    /**
     * Either -1 (nothing accepted, or the last choice was a decline) or the tier number 1, 2 or 3
     * of the accepted privacy item; doRegistration uses it to look up the PrivacyPolicy.
     */
    private int acceptedPrivacyPolicyType;
    /**
     * NOT_SELECTED until the conditions accept radio is checked, then SERVICE_CONDITIONS; no
     * listener here sets it back.
     */
    private int acceptedServiceConditionType;
    /**
     * Scrolled to the bottom when a lower privacy tier is offered, so the newly added item can be
     * seen.
     */
    private ScrollView scrollViewRegistration;

    View.OnClickListener viewPrivacyLinkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showPrivacyPolicyDetails();
        }
    };

    /**
     * Records which privacy tier was accepted and removes the lower-tier items already on screen,
     * leaving only the accepted one.
     */
    private CompoundButton.OnCheckedChangeListener acceptPrivacyCheckedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                // The tag is the tier number that setupPrivacyPolicy stored on the radio button,
                // because every tier item uses the same radio button IDs.
                int radioButtonTag = (Integer) buttonView.getTag();
                // Both views are looked up in the whole activity each time; either is null when
                // that tier's item is not currently shown.
                View containerPlus = findViewById(R.id.containerPlus);
                View containerBasic = findViewById(R.id.containerBasic);
                switch (radioButtonTag) {
                    // Tier 1 is the lowest, so there is nothing below it to remove.
                    case 1:
                        acceptedPrivacyPolicyType = 1;
                        break;
                    // Accepting tier 2 removes the tier 1 item, if a tier 3 then tier 2 decline
                    // had added it.
                    case 2:
                        acceptedPrivacyPolicyType = 2;
                        if(containerBasic != null) {
                            privacyPolicyContainer.removeView(containerBasic);
                        }
                        break;
                    // Accepting the top tier removes both lower-tier items. For example, declining
                    // 3, then declining 2, then accepting 3 leaves only the tier 3 item and sets
                    // the type to 3.
                    case 3:
                        acceptedPrivacyPolicyType = 3;
                        if(containerPlus != null) {
                            privacyPolicyContainer.removeView(containerPlus);
                        }
                        if(containerBasic != null) {
                            privacyPolicyContainer.removeView(containerBasic);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Declining a tier clears the accepted type and offers the next lower tier: declining 3 adds
     * tier 2, declining 2 adds tier 1, and declining 1 only clears the type.
     */
    private CompoundButton.OnCheckedChangeListener declinePrivacyCheckedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                int radioButtonTag = (Integer) buttonView.getTag();
                switch (radioButtonTag) {
                    case 1:
                        acceptedPrivacyPolicyType = -1;
                        break;
                    // The presence check stops repeated declines from adding a second tier 1 item
                    // to the container.
                    case 2:
                        if(privacyPolicyContainer.findViewById(R.id.containerBasic) == null) {
                            setupPrivacyPolicy(1);
                        }
                        acceptedPrivacyPolicyType = -1;
                        break;
                    // If the tier 2 item is already in the container it is not added again, so
                    // toggling tier 3 keeps one tier 2 item.
                    case 3:
                        if(privacyPolicyContainer.findViewById(R.id.containerPlus) == null) {
                            setupPrivacyPolicy(2);
                        }
                        acceptedPrivacyPolicyType = -1;
                        break;
                }
            }
        }
    };

    /**
     * Only a checked accept radio is handled, so acceptedServiceConditionType moves from
     * NOT_SELECTED to SERVICE_CONDITIONS and then stays there.
     */
    private CompoundButton.OnCheckedChangeListener acceptConditionsCheckedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                acceptedServiceConditionType = SERVICE_CONDITIONS;
            }
        }
    };

    /**
     * Runs the client-side checks in a fixed order and stops at the first failure, showing an
     * error toast tied to the offending field. When every check passes and the device is online,
     * it only starts the email check. Registration itself happens later, in doRegistration, after
     * the receiver gets a positive check result.
     */
    private void createNewUser() {
        if (!ValidationHelper.isValidName(edRegistrationName.getText().toString())) {
            String msg = getString(R.string.msg_new_account_username);
            DialogHelper.showErrorToast(edRegistrationName, msg);
            return;
        }

        // The document number is checked against the type selected in the spinner, one of the
        // three DocumentType strings added in init.
        if (!ValidationHelper.isValidDocument((String) spnDocumentType.getSelectedItem(), edRegistrationDocumentNumber.getText().toString())) {
            String msg = getString(R.string.msg_new_account_document);
            DialogHelper.showErrorToast(edRegistrationDocumentNumber, msg);
            return;
        }

        if (!ValidationHelper.isValidEmail(edRegistrationEmail.getText().toString())) {
            String msg = getString(R.string.msg_new_account_email);
            DialogHelper.showErrorToast(edRegistrationEmail, msg);
            return;
        }

        // The confirmation field gets its own format check so the toast points to that field
        // before the two addresses are compared further down.
        if (!ValidationHelper.isValidEmail(edRegistrationEmailConfirmation.getText().toString())) {
            String msg = getString(R.string.msg_new_account_email);
            DialogHelper.showErrorToast(edRegistrationEmailConfirmation, msg);
            return;
        }

        // The prefix and the number are checked together, but the error is shown on the number
        // field.
        if (!ValidationHelper.isValidPhoneNumber(edRegistrationPhoneNumberPrefix.getText().toString(), edRegistrationPhoneNumber.getText().toString())) {
            String msg = getString(R.string.msg_new_account_phone);
            DialogHelper.showErrorToast(edRegistrationPhoneNumber, msg);
            return;
        }

        // A single call returns the password result; only the verification and minimum-length
        // results stop the flow here, and any other result lets it go on.
        ValidationHelper.EValidPasswordResult validPasswordResult = ValidationHelper.isValidPassword(edRegistrationPassword.getText().toString(), edRegistrationPasswordVerification.getText().toString());
        if(validPasswordResult == ValidationHelper.EValidPasswordResult.eVPR_ERR_Verification) {
            String msg = getString(R.string.msg_new_account_password);
            DialogHelper.showErrorToast(edRegistrationPassword, msg);
            return;
        }

        if(validPasswordResult == ValidationHelper.EValidPasswordResult.eVPR_ERR_MinLength) {
            String msg = getString(R.string.msg_new_account_password_length_min);
            DialogHelper.showErrorToast(edRegistrationPassword, msg);
            return;
        }

        // The equality check runs after the password checks, so a mismatched confirmation email is
        // reported only once the passwords pass.
        if (!ValidationHelper.isValidEmailConfirmation(edRegistrationEmail.getText().toString(), edRegistrationEmailConfirmation.getText().toString())) {
            String msg = getString(R.string.msg_new_account_email_confirmation);
            DialogHelper.showErrorToast(edRegistrationEmailConfirmation, msg);
            return;
        }

        boolean validPlate = false;

        // An empty plate field skips this block and leaves validPlate false, which sends the flow
        // to the plate error branch below.
        if((edRegistrationVehiclePlate.getText() != null) && (edRegistrationVehiclePlate.getText().length() > 0)){
            boolean isInternational = chkInternationalPlate.isChecked();

            // The international checkbox changes both the formatting step and the validation rule
            // passed to isValidPlate.
            if(isInternational){
                //If is an International Plate don't have format
                plate = edRegistrationVehiclePlate.getText().toString().toUpperCase();
            }else{
                // Domestic plates are uppercased first and then passed through FormatPlate before
                // being validated.
                plate = ValidationHelper.FormatPlate(edRegistrationVehiclePlate.getText().toString().toUpperCase());
            }

            // Validation runs on the uppercased plate; the value kept in the field for
            // doRegistration is the one built just above.
            validPlate = ValidationHelper.isValidPlate(plate.toString().toUpperCase(), isInternational);
        }

        // Both conditions are needed: plate can still hold a value from an earlier press while
        // validPlate is false for the current input.
        if (plate != null && validPlate){


            // A -1 type means no tier is accepted right now, either because none was chosen or
            // because the last choice was a decline.
            if ( acceptedPrivacyPolicyType == -1 ) {
                DialogHelper.showErrorToast(null, getString(R.string.msg_new_account_privacy_policy_error));
                return;
            }

            // This check passes once the conditions accept radio has been checked.
            if ( acceptedServiceConditionType == -1 ) {
                DialogHelper.showErrorToast(null, getString(R.string.msg_new_account_condition_of_use_error));
                return;
            }

            if (!DumValidationHelper.isValidVehicleType((VehicleType) mVehicleTypesSpinner.getSelectedItem())) {
                String msg = getString(R.string.msg_new_account_vehicle_type_required);
                DialogHelper.showSpinnerErrorToast(mVehicleTypesSpinner, msg);
                return;
            }

            // An activity is required only when the spinner is shown; the error toast is attached
            // to the password field.
            if (mWithActivities && !DumValidationHelper.isValidActivity((AccountActivity) mActivitiesSpinner.getSelectedItem())) {
                String msg = getString(R.string.msg_new_account_activity_required);
                DialogHelper.showErrorToast(edRegistrationPassword, msg);
                return;
            }

            // When offline, an info dialog shows the description of error code 2002 and nothing is
            // sent.
            if ( !ConnectivityHelper.isConnected() ){
                DialogHelper.showInfoDialog("", BSMErrorCodes.fromInt(2002).getDescription(), this);
            } else {
                // The loading state is turned off again by the receiver when the checkemail result
                // arrives.
                showLoadingActivityData(true);
                AuthorizationService authService = new AuthorizationService();
                authService.checkEmail(edRegistrationEmail.getText().toString()); //Pass only the email

            }
        }
        else {
            // A missing or invalid plate shows the plate message plus its detail text and reveals
            // the international-plate checkbox, so a plate that fails the domestic format can be
            // marked as international.
            String msg = getString(R.string.msg_new_account_plate)
                    + getString(R.string.msg_new_account_plate_detail);
            DialogHelper.showErrorToast(edRegistrationVehiclePlate, msg);
            showInternationalPlateWidget();
            return;
        }

    }

    /**
     * Builds the UserAccount from the current form values, which createNewUser already validated,
     * and sends it to RegistrationService. It is called only from the receiver once the email
     * check reports the email as valid.
     */
    private void doRegistration() {
        UserAccount registerAccount = new UserAccount();
        registerAccount.setFullName( edRegistrationName.getText().toString() );
        registerAccount.setDocumentType( spnDocumentType.getSelectedItem().toString() );
        registerAccount.setDocumentNumber( edRegistrationDocumentNumber.getText().toString() );
        registerAccount.setEmail( edRegistrationEmail.getText().toString() );
        // The password is encoded with SHA1Helper.Encode before being put into the account; the
        // plain text stays only in the field.
        registerAccount.setPassword( SHA1Helper.Encode(edRegistrationPassword.getText().toString()) );

		// Spaces and hyphens are removed before sending, for example "AB-12 34" becomes "AB1234".
		// This also rewrites the plate field itself.
		if (plate != null) {
            plate = plate.replaceAll(" ", "");
            plate = plate.replaceAll("-", "");
            registerAccount.setPlate( plate );
        }

        // getSelectedItem returns null when the spinner has no adapter or no selection, so the
        // type ID is set only when an item exists.
        VehicleType vehicleType = (VehicleType) mVehicleTypesSpinner.getSelectedItem();
        if ( vehicleType != null ) {
            registerAccount.setVehicleTypeID( vehicleType.getTypeId() );
        }

        registerAccount.setIsInternationalPlate(chkInternationalPlate.isChecked());

        // The accepted tier number (1, 2 or 3) is mapped to a PrivacyPolicy; if no policy is
        // found, no privacy policy ID is set.
        PrivacyPolicy policy = ParkingApplication.getPrivacyPolicyByType(acceptedPrivacyPolicyType);
        if(policy != null) {
            registerAccount.setAcceptedPrivacyPolicyID(policy.getPrivacyPolicyID());
        }

        if ( mServiceCondition != null ) {
            registerAccount.setAcceptedServiceConditionID( mServiceCondition.getServiceConditionID() );
        }

        // Conditions acceptance is always sent as true and commercial info as false; neither value
        // comes from a form control.
        registerAccount.setAcceptedConditions( true );
        registerAccount.setAcceptedCommercialInfo( false );

        registerAccount.setMobilePrefix( edRegistrationPhoneNumberPrefix.getText().toString() );
        registerAccount.setMobileNumber( edRegistrationPhoneNumber.getText().toString() );

        // When activities are hidden the spinner has no adapter, so the selection is null and no
        // activity ID is set.
        final AccountActivity activity = ( AccountActivity ) mActivitiesSpinner.getSelectedItem();
        if ( activity != null ) {
            registerAccount.setActivityId( activity.getActivityId() );
        }
        
        // The receiver clears the loading state on both the ok and the error registration result.
        showLoadingActivityData(true);
        RegistrationService registrationService = new RegistrationService();
        registrationService.register( registerAccount );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_form);

        // init must run before initListeners, because the show-password listener is attached to
        // the checkbox that init finds.
        init();
        initListeners();
    }

    /**
     * Looks up every view, fills the document type spinner, resets the choice state, and fills the
     * activity and vehicle spinners from SessionManager. It also adds the first privacy tier item
     * and the service-conditions item.
     */
    private void init() {
        initializeToolbar();
        enableUp( true );
        
        setTitle(R.string.new_user);

        showLoadingActivityData(false);

        edRegistrationName = (EditText) findViewById(R.id.edRegistrationName);
        spnDocumentType = (Spinner) findViewById(R.id.spnDocumentType);
        // The spinner holds plain strings, so createNewUser casts the selection to String and
        // doRegistration uses its toString.
        List<String> spinDocumentOptions = new ArrayList<>();
        spinDocumentOptions.add(DocumentType.DNI_NIF.toString());
        spinDocumentOptions.add(DocumentType.NIE.toString());
        spinDocumentOptions.add(DocumentType.Pasaporte.toString());
        ArrayAdapter<String> spinDocumtentAdapter = new ArrayAdapter<>(this, R.layout.spinner_simple_item, spinDocumentOptions);
        spinDocumtentAdapter.setDropDownViewResource(R.layout.spinner_simple_dropdown_item);
        spnDocumentType.setAdapter( spinDocumtentAdapter );
        
        edRegistrationDocumentNumber =  (EditText) findViewById(R.id.edRegistrationDocumentNumber);
        edRegistrationEmail = (EditText) findViewById(R.id.edRegistrationEmail);
        edRegistrationPhoneNumberPrefix = (EditText) findViewById(R.id.edRegistrationPhoneNumberPrefix);
        edRegistrationPhoneNumber = (EditText) findViewById(R.id.edRegistrationPhoneNumber);
        edRegistrationPassword = (EditText) findViewById(R.id.edRegistrationPassword);
        edRegistrationPasswordVerification = (EditText) findViewById(R.id.edRegistrationPasswordVerification);
        edRegistrationVehiclePlate = (EditText) findViewById(R.id.edRegistrationVehiclePlate);
        edRegistrationEmailConfirmation = (EditText) findViewById(R.id.edRegistrationEmailConfirmation);
        chkInternationalPlate = (CheckBox) findViewById(R.id.chkInternationalPlate);

        // Privacy policy link
        textViewViewPrivacyLink = (TextView) findViewById(R.id.view_privacy_link);
        privacyPolicyContainer = (LinearLayout) findViewById(R.id.privacyPolicyAcceptTermsContainer);

        serviceConditionsContainer = (LinearLayout) findViewById(R.id.serviceConditionsContainer);

        chkShowPassword = ( CheckBox ) findViewById( R.id.cbShowPwd );
        // Init activities spinner
        mActivitiesSpinner = ( Spinner ) findViewById(R.id.areadumSpnRegistrationActivitites);
        mTxtActivitiesTitle = ( TextView ) findViewById(R.id.areadumTxtRegistrationActivity);
        // Init vehicle types spinner
        mVehicleTypesSpinner = ( Spinner ) findViewById(R.id.areadum_registration_vehicle_types);

        scrollViewRegistration = (ScrollView) findViewById(R.id.scrollViewLoginContent);

        textViewViewPrivacyLink.setOnClickListener(viewPrivacyLinkClickListener);

        // Set before setupActivitiesSpinner so the Boolean is never null when setActivitiesOptions
        // reads it.
        mWithActivities = false;

        // Both choices start as NOT_SELECTED, so submitting without touching the radios is
        // rejected.
        acceptedPrivacyPolicyType = NOT_SELECTED;
        acceptedServiceConditionType = NOT_SELECTED;

        setupActivitiesSpinner();

        // If the session has no vehicle types, the configuration is fetched; its ok broadcast then
        // calls reloadConfiguration to fill the spinners.
        if ( !setupVehiclesSpinner() ) {
            requestConfiguration();
        }

        // The flow always starts with tier 3 alone; lower tiers appear only through the decline
        // listener.
        setupPrivacyPolicy(3);
        // Runs after the privacy setup, so the conditions item is added below the first tier.
        setupServiceConditions();

    }

    /**
     * Inflates one service-conditions item whose text is HTML with links made clickable, and wires
     * its accept radio to acceptConditionsCheckedListener.
     */
    private void setupServiceConditions() {
        // May be null; doRegistration then leaves the accepted service condition ID unset.
        mServiceCondition = ParkingApplication.getServiceCondition();

        View item = getLayoutInflater().inflate(R.layout.item_service_conditions, null);
        TextView textViewServiceConditions = (TextView) item.findViewById(R.id.textViewServiceConditions);
        // setTextViewHTML turns every link in this string into a span that opens the service
        // conditions page.
        setTextViewHTML(textViewServiceConditions, getResources().getString(R.string.registration_radio_service_conditions));
        serviceConditionsContainer.addView(item);

        RadioButton acceptButton = (RadioButton) item.findViewById(R.id.registrationRadioAcceptButton);
        acceptButton.setOnCheckedChangeListener(acceptConditionsCheckedListener);
    }

    /**
     * Inflates the item for tier 3, 2 or 1, tags both radio buttons with that tier number, and
     * adds the item to the privacy container. Any other value leaves item null, so nothing is
     * added.
     */
    private void setupPrivacyPolicy(int privacyId) {
        View item = null;
        
        switch (privacyId) {
        case 3:
            // Tier 3 is added at startup, so no scroll is posted for it.
            item = getLayoutInflater().inflate(R.layout.item_privacy_policy_plus_plus, null);
            TextView textViewPlusPlus = (TextView) item.findViewById(R.id.textViewPrivacyPlusPlus);
            textViewPlusPlus.setText(R.string.message_privacy_plus_plus);
            break;
        case 2:
            item = getLayoutInflater().inflate(R.layout.item_privacy_policy_plus, null);
            TextView textViewPlus = (TextView) item.findViewById(R.id.textViewPrivacyPlus);
            textViewPlus.setText(R.string.message_privacy_plus);
            // The scroll is posted before addView below; scrollPageToBottom's delay lets the item
            // be added first.
            scrollPageToBottom();
            break;
        case 1:
            item = getLayoutInflater().inflate(R.layout.item_privacy_policy_basic, null);
            TextView textViewBasic = (TextView) item.findViewById(R.id.textViewPrivacyBasic);
            textViewBasic.setText(R.string.message_privacy_basic);
            scrollPageToBottom();
            break;
        }
        
        // The tag must be set because the shared listeners tell the tiers apart only by it, and
        // every item uses the same radio IDs.
        if(item != null) {
            ((RadioButton) item.findViewById(R.id.registrationRadioAcceptButton)).setOnCheckedChangeListener(acceptPrivacyCheckedListener);
            item.findViewById(R.id.registrationRadioAcceptButton).setTag(privacyId);
            ((RadioButton) item.findViewById(R.id.registrationRadioDeclineButton)).setOnCheckedChangeListener(declinePrivacyCheckedListener);
            item.findViewById(R.id.registrationRadioDeclineButton).setTag(privacyId);

            privacyPolicyContainer.addView(item);
        }
    }

    /**
     * The full scroll is delayed 200 ms, so it runs after the caller's pending addView and layout
     * instead of scrolling to the old bottom.
     */
    private void scrollPageToBottom() {
        scrollViewRegistration.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollViewRegistration.fullScroll(View.FOCUS_DOWN);
            }
        }, 200L);
    }

    /**
     * Builds the intent filter and the receiver that handle the asynchronous results, and attaches
     * the show-password and configuration-retry listeners. The receiver is registered later, in
     * onResume.
     */
    private void initListeners() {
        // Create IntentFilter for registration, email check and configuration results
        filter.addAction( "net.norlanex.registration.status.error" );
        filter.addAction( "net.norlanex.registration.status.ok" );
        filter.addAction( "net.norlanex.checkemail.status.error" );
        filter.addAction( "net.norlanex.checkemail.status.ok" );
        filter.addAction( "net.norlanex.configuration.status.error" );
        filter.addAction( "net.norlanex.configuration.status.ok" );

        // Create a BroadcastReceiver that contains the actions that it takes when receive the IntentFilter actions
        this.receiver = new BroadcastReceiver() {
            // Routes each result action to its handler; each branch that handles a result turns
            // off the loading state shown while the request was running.
            @Override
            public void onReceive( Context context, Intent intent ) {
                // Registration errors, including a missing extras bundle, are handled by
                // processRegistrationError.
                if ( intent.getAction().equals("net.norlanex.registration.status.error") ) {
                    processRegistrationError(intent);
                    
                } else if ( intent.getAction().equals( "net.norlanex.registration.status.ok" ) ) {
                    showLoadingActivityData(false);
                    Bundle bundle = intent.getExtras();
                    // The serialized MobileContext extra is expected on a successful registration;
                    // its session token is copied into a new UserAccount.
                    MobileContext mobContext = (MobileContext) bundle.getSerializable("MobileContext");
                    UserAccount userAccount = new UserAccount();
                    userAccount.setToken(mobContext.getSessionToken());

                    Intent intentLoginUser = new Intent(NewAccountActivity.this,LoginActivity.class);
                    intentLoginUser.putExtra("RegistrationStatus", "net.norlanex.registration.status.ok");

                    // The email is read from the field so LoginActivity can be started with the
                    // address that was just registered.
                    final String email = edRegistrationEmail.getText().toString();
                    intentLoginUser.putExtra("RegistrationStatusEmail", email);
                    // Saving the email under this key stores it as the last logged-in user's
                    // email.
                    SharedPrefsStore sharedPrefsStore = new SharedPrefsStore(ParkingApplication.getAppContext());
                    sharedPrefsStore.put("lastLoggedUserEmailKey", email);
                    startActivity(intentLoginUser);
                    
                } else if ( intent.getAction().equals( "net.norlanex.checkemail.status.ok" ) ) {
                    // A false result only clears the loading state and does not register, and no
                    // message is shown.
                    boolean isEmailValid = intent.getExtras().getBoolean("ValidateEmailResult");
                    showLoadingActivityData(false);
                    // This is the only call site of doRegistration, so registration always follows
                    // a successful email check.
                    if (isEmailValid) {
                        doRegistration();
                    }
    
                } else if ( intent.getAction().equals( "net.norlanex.checkemail.status.error" ) ) {
                    // The ExceptionDto extra is read and its message is shown only when the intent
                    // carries extras.
                    if ( intent.getExtras() != null ) {
                        showLoadingActivityData(false);
                        ExceptionDto error = ( ExceptionDto ) intent.getExtras().getSerializable( "ExceptionDto" );
                        DialogHelper.showErrorDialog(error, "", error.getMessage(), NewAccountActivity.this);
                    }

                }  else if ( intent.getAction().equals( "net.norlanex.configuration.status.error" )) {
                    showLoadingActivityData(false);
                    processConfigurationRequestError();

                }
                else if ( intent.getAction().equals( "net.norlanex.configuration.status.ok" )) {
                    // Configuration arrived, so both spinners are filled again from
                    // SessionManager.
                    showLoadingActivityData(false);
                    reloadConfiguration();
                }
            }
        };
        
        // Toggles both password fields together between visible and masked text, so the two fields
        // always look the same.
        chkShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if ( isChecked ) {
                    edRegistrationPassword.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD );
                    edRegistrationPasswordVerification.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD );
                } else {
                    edRegistrationPassword.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
                    edRegistrationPasswordVerification.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
                }
            }
        });
        
        // Passed to the retry dialog; each retry shows the loading state and sends a new
        // configuration request.
        mConfigurationRetryListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestConfiguration();
            }
        };
    }

    /**
     * Shows a retry dialog whose button sends the configuration request again; the last argument
     * is passed as false.
     */
    private void processConfigurationRequestError() {
        DialogHelper.showRetryDialog(getResources().getString(R.string.msg_new_account_retrieve_configuration_error_title),
                getResources().getString(R.string.msg_new_account_retrieve_configuration_error_body),
                NewAccountActivity.this, mConfigurationRetryListener, false);
    }

    /**
     * Shows the server's message when the broadcast carries an ExceptionDto with one, and
     * otherwise the default registration error text.
     */
    private void processRegistrationError(Intent intent) {
        String msg = getString(R.string.registration_registration_result_error);
        showLoadingActivityData(false);
        Bundle bundle = intent.getExtras();
        ExceptionDto exDto = null;
        if (bundle != null){
            exDto = (ExceptionDto) bundle.getSerializable("ExceptionDto");
            if ((exDto != null) && (exDto.getMessage() != null)) {
                msg = exDto.getMessage();
            }
        }
        // With no ExceptionDto in the intent, one is made with the ErrorUnknown code, so the
        // dialog always gets a non-null error object.
        if (exDto == null) {
            exDto = new ExceptionDto();
            exDto.setCode(BSMErrorCodes.ErrorUnknown.getValue());
        }

        DialogHelper.showErrorDialog(exDto, getString(R.string.msg_error_caption), msg, NewAccountActivity.this);
    }

    /**
     * Shows loading and asks ConfigurationService for the app configuration; the answer comes back
     * as a configuration ok or error broadcast.
     */
    private void requestConfiguration() {
        showLoadingActivityData( true );
        ConfigurationService configurationService = new ConfigurationService();
        configurationService.getAppConfiguration();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu. 
        // Adds items to the action bar if it's present.
        getMenuInflater().inflate(R.menu.options_new_account, menu);
        return true;
    }

    /**
     * The new-account menu action is the only trigger for createNewUser.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        switch (item.getItemId()) {
                case R.id.areadumNewAccount:
                createNewUser();
                return true;
                default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onPause() {
        // Unregistered here to match the registration in onResume, so the receiver is active only
        // while the activity is resumed.
        unregisterReceiver( this.receiver );
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registered on every resume with the filter built in initListeners.
        ReceiverHelper.registerNotExported(this, this.receiver, filter);
        super.onResume();
    }
    
    /**
     * Parses the HTML, replaces each URLSpan with a ClickableSpan, and sets LinkMovementMethod so
     * the links respond to taps.
     */
    protected void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // All URL spans across the whole text are gathered before the loop changes the builder.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    /**
     * Swaps one URLSpan for a ClickableSpan over the same range with the same flags. The click
     * ignores the link's own URL and always opens the service conditions page.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The URL comes from ParkingApplication's URL info and falls back to the
                // info_conditions_link string when it is null or empty.
                String urlToLoad = ParkingApplication.getUrlInfo().getUrlCondicionesServicio();
                if ((urlToLoad == null) || (urlToLoad.isEmpty())) {
                    if (getResources() != null) {
                        urlToLoad = getResources().getString(R.string.info_conditions_link);
                    }
                }

                if (urlToLoad != null) {
                    loadWebActivity(R.string.registration_title_service_conditions, urlToLoad);
                }
            }
        };
        // The new span is set before the old one is removed, reusing the saved start, end and
        // flags so it covers exactly the same text.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }
    
    /**
     * Opens the privacy page using the configured URL, or the info_privacy_link string when the
     * configured one is null or empty.
     */
    private void showPrivacyPolicyDetails() {
        String urlPrivacy = ParkingApplication.getUrlInfo().getUrlPrivacy();
        if ((urlPrivacy == null) || (urlPrivacy.isEmpty())) {
            if (getResources() != null) {
                urlPrivacy = getResources().getString(R.string.info_privacy_link);
            }
        }

        loadWebActivity(R.string.title_privacy_page, urlPrivacy );
    }
    
    /**
     * Opens FullScreenWebViewActivity with the URL and a title, but only when online and the URL
     * starts with http or https; any other URL is ignored without a message.
     */
    private void loadWebActivity(int titleResourceID, String urlToLoad){
        if ( !ConnectivityHelper.isConnected() ){
            DialogHelper.showInfoDialog("", BSMErrorCodes.fromInt(2002).getDescription(), this);
        } else if (urlToLoad != null) {
            if(URLUtil.isHttpsUrl(urlToLoad) || URLUtil.isHttpUrl(urlToLoad)) {
                Intent intent = new Intent(this, FullScreenWebViewActivity.class);
                intent.putExtra("net.norlanex.urltoload", urlToLoad );
                
                // The title comes from the given string resource and is passed as an extra
                // alongside the URL.
                String str = getResources().getString(titleResourceID);
                if ( str != null ) {
                    intent.putExtra("net.norlanex.webview.title", str );
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Fills the activity spinner and shows it and its title only when activities exist; otherwise
     * it hides both views, so createNewUser skips the activity check.
     */
    private void setActivitiesOptions(AccountActivitiesList activitiesList) {
        if ( mActivitiesSpinner != null && activitiesList != null && mWithActivities ) {
            // A new adapter is built from the list each time, so calling this again after a
            // configuration reload replaces the old options.
            ArrayAdapter<AccountActivity> activitiesAdapter = new ArrayAdapter<>(this, R.layout.spinner_simple_item, activitiesList.getActivities());
            activitiesAdapter.setDropDownViewResource(R.layout.spinner_simple_dropdown_item);
            mActivitiesSpinner.setAdapter( activitiesAdapter );
            if ( mActivitiesSpinner != null ) {
                mActivitiesSpinner.setVisibility(View.VISIBLE);
            }
            if ( mTxtActivitiesTitle != null ) {
                mTxtActivitiesTitle.setVisibility(View.VISIBLE);
            }
        } else {
            if ( mActivitiesSpinner != null ) {
                mActivitiesSpinner.setVisibility(View.GONE);
            }
            if ( mTxtActivitiesTitle != null ) {
                mTxtActivitiesTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the vehicle type adapter when a list is given; a null list leaves the spinner
     * unchanged.
     */
    private void setVehicleTypesOptions( VehicleTypesList vehicleTypesList ) {
        if ( mVehicleTypesSpinner != null && vehicleTypesList != null) {
            ArrayAdapter<VehicleType> adapter = new ArrayAdapter<VehicleType>(this, R.layout.spinner_simple_item, vehicleTypesList.getVehicleTypes());
            adapter.setDropDownViewResource(R.layout.spinner_simple_dropdown_item);
            mVehicleTypesSpinner.setAdapter( adapter );
        }
    }

    /**
     * mWithActivities is set from the session list before setActivitiesOptions reads it, so a null
     * or empty list hides the activity controls.
     */
    private void setupActivitiesSpinner() {
        final AccountActivitiesList activitiesList = SessionManager.getActivities();
        if ( activitiesList != null && activitiesList.getActivities().size() > 0 ) {
            mWithActivities = true;
        } else {
            mWithActivities = false;
        }
        setActivitiesOptions( activitiesList );
    }

    /**
     * Gets list of vehicle types from session and set it to the Spinner.
     * @return true if ok, false if not
     */
    private boolean setupVehiclesSpinner() {
        // A null list or one with no vehicle types counts as a failure, which makes init request
        // the configuration.
        final VehicleTypesList vehicleTypesList = SessionManager.getVehicleTypes();
        if ( vehicleTypesList != null && vehicleTypesList.getVehicleTypes().size() > 0 ) {
            setVehicleTypesOptions( vehicleTypesList );
            return true;
        }
        return false;
    }

    /**
     * Called on the configuration ok broadcast; both lists are read again from SessionManager, and
     * the vehicle spinner keeps its old adapter if the list is still empty.
     */
    private void reloadConfiguration() {
        setupActivitiesSpinner();
        setupVehiclesSpinner();
    }

    /**
     * Called only from the plate error branch of createNewUser.
     */
    private void showInternationalPlateWidget(){
        chkInternationalPlate.setVisibility(View.VISIBLE);
    }

    /**
     * The screen view is tracked in onStart, so it is recorded each time the activity becomes
     * visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_NEW_ACCOUNT);
    }

}
