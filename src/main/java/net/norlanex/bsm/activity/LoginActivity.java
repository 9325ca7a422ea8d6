/*
 * Runs the login screen: the email and password fields enable the login button only while both
 * pass ValidationHelper. A tap hashes the password with SHA1Helper and hands the credentials to
 * AuthorizationService. onResume then reads the current intent's action, so authorization results,
 * forced logouts and a registration status are all handled there. Answers to the personal-account
 * check and the Firebase token registration arrive instead as broadcasts, caught by a receiver
 * that is registered in onResume and unregistered in onPause. The isRunning flag blocks duplicate
 * login requests until loginOk or loginError clears it. A successful login saves a SessionData
 * through SessionManager and replaces the task with the main screen.
 */
package net.norlanex.bsm.activity;

import app.common.ReceiverHelper;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cat.bcn.areadum.R;

import com.google.firebase.iid.FirebaseInstanceId;

import app.ui.base.BaseActivity;
import app.common.AnalyticsHelper;
import app.common.AppLogger;
import app.common.ConnectivityHelper;
import app.common.DialogHelper;
import app.prefs.SharedPrefsStore;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.android.web.FullScreenWebViewActivity;
import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.apparkbcncore.helper.SHA1Helper;
import net.norlanex.bsm.apparkbcncore.helper.ValidationHelper;
import net.norlanex.bsm.bo.MobileContext;
import net.norlanex.bsm.bo.ParkingConfiguration;
import net.norlanex.bsm.bo.ParkingTicket;
import net.norlanex.bsm.bo.SessionData;
import net.norlanex.bsm.bo.UserAccount;
import net.norlanex.bsm.bo.Vehicle;
import net.norlanex.bsm.bo.ZoneType;
import net.norlanex.bsm.common.FirebaseNotificationHelper;
import net.norlanex.bsm.common.LanguageHelper;
import net.norlanex.bsm.dao.BSMErrorCodes;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.fragment.LanguagePickerFragment;
import net.norlanex.bsm.listener.LanguageSelectionListener;
import net.norlanex.bsm.service.AuthorizationService;
import net.norlanex.bsm.service.MobileUserAccountService;

/**
 * Login Screen Activity implementation.
 */
public class LoginActivity extends BaseActivity implements LanguageSelectionListener {

    /**
     * Log tag shared by every AppLogger call in this activity, built from the class's canonical
     * name.
     */
    private static final String TAG = LoginActivity.class.getCanonicalName();

    /**
     * Date format.
     */
    private static final String DATE_FORMAT = "dd/MM/yyyy";

    /**
     * Time format.
     */
    private static final String TIME_FORMAT = "HH:mm";

    /**
     * EditText to edit the user email
     */
    private EditText edEmail;
    /**
     * Button Login
     */
    private Button btnLogin;

    /**
     * TextView help
     */
    private TextView txtHelp;

    /**
     * Button to access to maps
     */
    private Button btnAccessMaps;

    /**
     * Button to select the language
     */
    private Button buttonSelectLanguage;

    /**
     * Whether the user must accept the conditions.
     */
    public static boolean UserMustAcceptConditions = false;

    /**
     * TextView to new user
     */
    private TextView btnNewUser;

    /**
     * TextView to recover a forgotten password
     */
    private TextView txtForgetPassword;

    /**
     * EditText to edit the user password
     */
    private EditText edPassword;
    /**
     * Application's version label.
     */
    private TextView appVersionLabel;
    /**
     * Indicate if an login request is running.
     */
    private boolean isRunning = false;
    /**
     * BroadcastReceiver.
     */
    private BroadcastReceiver mReceiver;
    /**
     * BroadcastReceiver filter.
     */
    private IntentFilter mFilter = new IntentFilter();
    /**
     * Indicate the starting application checking for an update.
     */
    private boolean isCheckingForUpdate;

    /**
     * Rechecks whether login is allowed on every change to the email text, so the button follows
     * the user's typing instead of waiting for focus loss.
     */
    TextWatcher edEmailTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each watcher calls checkLoginEnabled, which reads both fields, so editing either
            // field re-evaluates the pair together.
            btnLogin.setEnabled(checkLoginEnabled());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Mirrors the email watcher for the password field, so both inputs drive the same enabled
     * state of the login button.
     */
    TextWatcher edPasswordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            btnLogin.setEnabled(checkLoginEnabled());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Enables login only when the email passes isValidEmail and the password check returns exactly
     * eVPR_Success. Any other EValidPasswordResult disables the button, even when the email is
     * valid.
     */
    private boolean checkLoginEnabled() {
        String edEmailText = edEmail.getText().toString();
        String edPasswordText = edPassword.getText().toString();
        boolean validEmail = ValidationHelper.isValidEmail(edEmailText);
        // The password is passed as both arguments, so the comparison between the two values is
        // always against itself and only the password rules themselves decide the result.
        boolean validPassword = (ValidationHelper.isValidPassword(edPasswordText, edPasswordText) == ValidationHelper.EValidPasswordResult.eVPR_Success);
        return validEmail && validPassword;
    }

    /**
     * On click button listener to log in: hashes the password and sends the
     * credentials for validation.
     */
    View.OnClickListener btnLoginClickListener = new View.OnClickListener() {

        // Login flow: ignore the tap if a request is pending, hide the keyboard, stop with a
        // dialog when offline, otherwise mark the request running and send the hashed credentials.
        public void onClick(View v) {

            AppLogger.logDebug(TAG, "btnLoginClickListener");

            // Logs the current time in milliseconds, so the moment of the tap can be measured
            // against later log lines.
            AppLogger.logDebug(TAG, "&&&&& END: " + System.currentTimeMillis());
            // isRunning is set below and cleared only in loginOk or loginError, so repeated taps
            // while a request is pending do nothing.
            if (isRunning)
                return;

            // Hide keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Each field is checked for null before its window token is used to hide the soft
            // keyboard.
            if (edEmail != null)
                imm.hideSoftInputFromWindow(edEmail.getWindowToken(), 0);
            if (edPassword != null)
                imm.hideSoftInputFromWindow(edPassword.getWindowToken(), 0);

            // When offline, shows the description of BSMErrorCodes entry 2002 and sends nothing.
            // isRunning stays false, so the user can tap again once connected.
            if (!ConnectivityHelper.isNetworkAvailable()) {
                DialogHelper.showInfoDialog("",
                        BSMErrorCodes.fromInt(2002).getDescription(),
                        LoginActivity.this);
            } else {

                // Set before the request is sent, so any tap that arrives before the result is
                // handled returns early at the guard above.
                isRunning = true;

                String sEmail = edEmail.getText().toString();

                // The loading state stays visible until loginOk or loginError hides it.
                showLoadingActivityData(true);
                // Password will be hashed before sending to server

                String sPassword = SHA1Helper.Encode(edPassword.getText()
                        .toString());

                // A new service instance is created for each login attempt; this method keeps no
                // reference to it.
                AuthorizationService service = new AuthorizationService();

                UserAccount account = new UserAccount();

                account.setEmail(sEmail);
                // The account carries the SHA-1 encoding of the typed password, never the raw
                // text.
                account.setPassword(sPassword);

                // validate returns nothing here; the outcome reaches this screen as an intent
                // whose action onResume compares with the authorization status values.
                service.validate(account);

            }
        }

    };

    /**
     * On click button listener to access to maps: opens the map screen.
     */
    View.OnClickListener btnAccessMapsClickListener = new View.OnClickListener() {

        // Opens the map screen straight away, with no login state, network check or isRunning
        // guard.
        public void onClick(View v) {
            Intent map = SiuMapActivity.newIntent(LoginActivity.this);
            startActivity(map);
        }
    };

    /**
     * On click button listener for a new user: checks whether a personal
     * account can be created.
     */
    View.OnClickListener btnNewUserClickListener = new View.OnClickListener() {

        // Starts an asynchronous check of whether a personal account may be created. The answer
        // comes back as a cancreatepersonalaccount broadcast, which mReceiver turns into
        // navigation or an error dialog.
        public void onClick(View v) {
            AppLogger.logDebug(TAG, "btnNewUserClickListener");

            MobileUserAccountService service = new MobileUserAccountService();
            service.canCreatePersonalAccount();

            // The loading state is hidden again by mReceiver in both the ok and the error branch
            // of the account check.
            showLoadingActivityData(true);
        }
    };

    /**
     * On click button listener to forget password: opens the password
     * recovery screen.
     */
    View.OnClickListener txtForgetPasswordClickListener = new View.OnClickListener() {

        // Opens password recovery only when a network is available; otherwise it shows the same
        // connectivity dialog as the login button.
        public void onClick(View v) {
            AppLogger.logDebug(TAG, "txtForgetPasswordClickListener");

            if (!ConnectivityHelper.isNetworkAvailable()) {
                DialogHelper.showInfoDialog("",
                        BSMErrorCodes.fromInt(2002).getDescription(),
                        LoginActivity.this);
            } else {
                // Intent to launch password recovery activity
                Intent intent = new Intent(LoginActivity.this,
                        PasswordRecoveryActivity.class);

                startActivity(intent);
            }
        }
    };

    /**
     * On click button listener to help.
     */
    View.OnClickListener txtHelpClickListener = new View.OnClickListener() {

        // Help link: starts from the bundled info_what_is_link string and is replaced by the URL
        // from ParkingApplication.getUrlInfo() whenever that URL is non-empty. The page opens only
        // after a network check and a scheme check.
        public void onClick(View v) {
            AppLogger.logDebug(TAG, "txtHelpClickListener");

            if (!ConnectivityHelper.isNetworkAvailable()) {
                DialogHelper.showInfoDialog("",
                        BSMErrorCodes.fromInt(2002).getDescription(),
                        LoginActivity.this);
            } else if (getResources() != null) {

                String urlQueesApparkb = getResources().getString(
                        R.string.info_what_is_link);

                // The override applies only to a non-null string of length above zero; an empty
                // server value keeps the bundled link.
                String extraUrl = ParkingApplication.getUrlInfo().getUrlQueesApparkb();
                if (extraUrl != null && extraUrl.length() > 0) {
                    urlQueesApparkb = extraUrl;

                }

                if (urlQueesApparkb != null) {
                    // Only http and https URLs are opened. Any other scheme leaves the tap with no
                    // visible effect and shows no dialog.
                    if (URLUtil.isHttpsUrl(urlQueesApparkb)
                            || URLUtil.isHttpUrl(urlQueesApparkb)) {
                        Intent intent = new Intent(LoginActivity.this,
                                FullScreenWebViewActivity.class);
                        // The URL is passed under the net.norlanex.urltoload extra key of the
                        // FullScreenWebViewActivity intent.
                        intent.putExtra(
                                "net.norlanex.urltoload",
                                urlQueesApparkb);

                        String title = getResources().getString(
                                R.string.login_help);
                        // The title extra is added only when the login_help string resolves to a
                        // non-null value.
                        if (title != null) {
                            intent.putExtra(
                                    "net.norlanex.webview.title", title);
                        }

                        startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * On click this button a language selector dialog are showed.
     */
    View.OnClickListener selectLanguageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Opens the language picker dialog. The activity implements LanguageSelectionListener,
            // and its onSelected applies the choice.
            showLanguageSelector();
        }
    };

    /**
     * On email edit change focus listener.
     */
    View.OnFocusChangeListener edEmailOnFocusChangeListener = new View.OnFocusChangeListener() {

        // Besides the text watcher, the enabled state is recomputed when the email field loses
        // focus; gaining focus changes nothing.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            AppLogger.logDebug(TAG, "edEmailOnFocusChangeListener");

            if (!hasFocus) {
                btnLogin.setEnabled(checkLoginEnabled());
            }
        }
    };

    /**
     * On password edit change focus listener.
     */
    View.OnFocusChangeListener edPasswordOnFocusChangeListener = new View.OnFocusChangeListener() {

        // Same focus-loss recheck for the password field, keeping the button state current when
        // the user moves between fields.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            AppLogger.logDebug(TAG, "edPasswordOnFocusChangeListener");

            if (!hasFocus) {
                btnLogin.setEnabled(checkLoginEnabled());
            }
        }
    };

    /* Private methods */

    /**
     * Initializes the toolbar, views and their listeners.
     */
    private void init() {

        // init looks views up with findViewById, so onCreate must call it after setContentView, as
        // it does.
        initializeToolbar();

        showLoadingActivityData(false);

        btnLogin = (Button) findViewById(R.id.btnLogin);
        // The button starts disabled and becomes usable only after checkLoginEnabled approves both
        // fields.
        btnLogin.setEnabled(false);
        btnLogin.setOnClickListener(btnLoginClickListener);

        btnAccessMaps = (Button) findViewById(R.id.btnAccessMaps);
        btnAccessMaps.setOnClickListener(btnAccessMapsClickListener);

        btnNewUser = (TextView) findViewById(R.id.btnNewUser);
        btnNewUser.setOnClickListener(btnNewUserClickListener);

        buttonSelectLanguage = (Button) findViewById(R.id.selectLanguage);
        buttonSelectLanguage.setOnClickListener(selectLanguageClickListener);

        txtForgetPassword = (TextView) findViewById(R.id.txtForgetPassword);
        txtForgetPassword
                .setOnClickListener(txtForgetPasswordClickListener);

        txtHelp = (TextView) findViewById(R.id.txtHelp);
        txtHelp.setOnClickListener(txtHelpClickListener);

        edEmail = (EditText) findViewById(R.id.edEmail);
        edEmail.setOnFocusChangeListener(edEmailOnFocusChangeListener);
        // The watcher is attached before the saved email is restored below, so that setText call
        // also triggers a recheck of the login button.
        edEmail.addTextChangedListener(edEmailTextWatcher);

        edPassword = (EditText) findViewById(R.id.edPassword);
        edPassword.setOnFocusChangeListener(edPasswordOnFocusChangeListener);
        edPassword.addTextChangedListener(edPasswordTextWatcher);

        appVersionLabel = (TextView) findViewById(R.id.versionLabel);
        // The version label is filled only when a non-empty version name exists; otherwise it
        // keeps its layout text.
        String versionName = ParkingApplication.getVersionName();

        if (versionName != null && versionName.length() > 0) {
            appVersionLabel.setText(getString(R.string.login_version).concat(
                    versionName));
        }

        // Restore the last logged user's email
        SharedPrefsStore store = new SharedPrefsStore(
                ParkingApplication.getAppContext());
        // Reads the email that loginOk stores under the same lastLoggedUserEmailKey after each
        // successful login.
        String lastLoggedUserEmail = store
                .get("lastLoggedUserEmailKey");

        if (!lastLoggedUserEmail.isEmpty()) {
            // Pre-fills the last logged email, so a returning user normally only needs to type the
            // password.
            edEmail.setText(lastLoggedUserEmail);
        }
    }

    /**
     * BroadcastReceiver filters initialization.
     */
    private void initListeners() {

        // The filter must hold these actions before onResume registers the receiver, which is why
        // onCreate calls initListeners.
        mFilter.addAction("net.norlanex.mobileuser.tokenregistration.status.ok");
        mFilter.addAction("net.norlanex.mobileuser.tokenregistration.status.error");

        mFilter.addAction("net.norlanex.mobileuser.cancreatepersonalaccount.status.ok");
        mFilter.addAction("net.norlanex.mobileuser.cancreatepersonalaccount.status.error");

        // Dispatches on the broadcast action. The two token-registration actions only log, and the
        // two account-check actions decide between registration and an error.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("net.norlanex.mobileuser.tokenregistration.status.error")) {
                    // A token registration outcome, success or failure, changes nothing on screen
                    // here; it is only logged.
                    ParkingApplication.getFlag(AppFlags.FIREBASE_TOKEN_REGISTRATION);
                    AppLogger.logDebug(TAG, "Firebase Token registration failed");
                } else if (intent.getAction().equals("net.norlanex.mobileuser.tokenregistration.status.ok")) {
                    ParkingApplication.getFlag(AppFlags.FIREBASE_TOKEN_REGISTRATION);
                    AppLogger.logDebug(TAG, "Firebase Token registration success");
                } else if (intent.getAction().equals("net.norlanex.mobileuser.cancreatepersonalaccount.status.ok")) {
                    // A missing CanCreatePersonalAccountResult extra defaults to false and is
                    // treated as a refusal.
                    boolean bCanCreate = intent.getBooleanExtra("CanCreatePersonalAccountResult", false);
                    if (bCanCreate) {
                        navigateToRegistration();
                    } else {
                        // Passing null sends showCannotCreatePersonalAccountError down its branch
                        // that shows the SignupBlocked code dialog.
                        showCannotCreatePersonalAccountError(null);
                    }
                    // The loading state shown by the new-user click is cleared whichever way the
                    // check went.
                    showLoadingActivityData(false);
                } else if (intent.getAction().equals("net.norlanex.mobileuser.cancreatepersonalaccount.status.error")) {
                    getString(R.string.registration_registration_result_error);

                    // A failed check shows the same SignupBlocked dialog as a refusal, so the user
                    // sees one message for both cases.
                    showCannotCreatePersonalAccountError(null);

                    showLoadingActivityData(false);
                }

            }
        };
    }

    /**
     * Handle login error.
     *
     * @param data Intent data
     */
    private void loginError(Intent data) {
        // Cleared at once, so login taps are accepted again whatever the intent contains.
        isRunning = false;

        if (data != null) {
            String caption = getString(R.string.msg_error_caption);
            // Default message is the description of BSMErrorCodes entry 0, used by the generic
            // dialogs below.
            String message = BSMErrorCodes
                    .fromInt(0)
                    .getDescription();

            // Outcomes: no extras gives the unable-to-perform dialog. An ExceptionDto flagged
            // service-unavailable gives the same text. Any other ExceptionDto gives an error
            // dialog built from it. Extras without an ExceptionDto give a plain info dialog.
            if (data.getExtras() != null) {
                // Get the exception from the intent
                ExceptionDto exception = (ExceptionDto) data
                        .getSerializableExtra("ExceptionDto");

                int errCode = data.getIntExtra("net.norlanex.invalidtoken.errcode", -1);

                if (exception != null) {
                    // Show dialog
                    if (exception.isServiceUnavailable()) {
                        DialogHelper.showCodeErrorDialog(BSMErrorCodes.ErrorUnknown, caption,
                                getString(R.string.login_unable_to_perform_operation),
                                LoginActivity.this);
                    } else {
                        DialogHelper.showErrorDialog(exception, caption, message,
                                LoginActivity.this);
                    }

                } else {
                    DialogHelper.showInfoDialog(caption, message, LoginActivity.this);
                }
            } else {

                DialogHelper.showCodeErrorDialog(BSMErrorCodes.ErrorUnknown, caption, getString(R.string.login_unable_to_perform_operation), LoginActivity.this);
            }

            // The loading state is hidden only in this branch, which runs when the intent is
            // non-null.
            showLoadingActivityData(false);
            isRunning = false;
        }
    }

    /**
     * Handle login sucess.
     *
     * @param data Intent data
     */
    private void loginOk(Intent data) {
        // Cleared first, so a later login attempt is possible even though the activity normally
        // finishes at the end of this method.
        isRunning = false;
        AppLogger.logDebug(TAG, "loginOK");

        // Session flags are reset before the new session is built, so no state from a previous
        // session carries over.
        ParkingApplication.resetSessionFlags();

        // All session objects are read as Serializable extras from the authorization result
        // intent.
        if (data != null) {
            // Get MobileContext from the intent
            MobileContext sessionContext = (MobileContext) data
                    .getSerializableExtra("MobileContext");

            // Get UserAccount from the intent
            UserAccount userAccount = (UserAccount) data
                    .getSerializableExtra("UserAccount");

            // Get application's version code
            ParkingApplication app = (ParkingApplication) this.getApplication();

            if (app != null) {
                // Stamps the context with the application's version number before it is stored in
                // the session.
                sessionContext.setAppVersion(ParkingApplication.getVersionNumber());
            }

            // Set token
            userAccount.setToken(sessionContext.getSessionToken());

            // Init session data
            SessionData sessionData = new SessionData();
            // SessionData gathers the context and account, plus the parking configuration, ticket,
            // vehicle and zone read from the intent below.
            sessionData.setMobileContext(sessionContext);
            sessionData.setUserAccount(userAccount);

            // Get ParkingConfiguration, attached parking-ticket, vehicle and
            // zone.
            ParkingTicket parkingTicket = (ParkingTicket) data
                    .getSerializableExtra("ParkingTicket");
            // getSerializableExtra returns null for an absent key, so a login with no attached
            // ticket, vehicle or zone stores nulls in the session.
            Vehicle vehicle = (Vehicle) data.getSerializableExtra("Vehicle");
            ZoneType zone = (ZoneType) data.getSerializableExtra("Zone");
            ParkingConfiguration parkingConfig = (ParkingConfiguration) data
                    .getSerializableExtra("ParkingConfiguration");
            sessionData.setParkingConfiguration(parkingConfig);
            sessionData.setParkingTicket(parkingTicket);
            sessionData.setVehicle(vehicle);
            sessionData.setZone(zone);

            // Save session
            SessionManager.saveSessionData(sessionData);

            // The loading indicator is turned off before the session is persisted for the next
            // init and the activity is replaced.
            showLoadingActivityData(false);

            isRunning = false;

            // Save session account.
            SharedPrefsStore store = null;

            // Saves the email that init reads back to pre-fill the field on the next visit to this
            // screen.
            store = new SharedPrefsStore(ParkingApplication.getAppContext());
            store.put("lastLoggedUserEmailKey", sessionData
                    .getUserAccount().getEmail());

            // registerFirebaseToken reads the MobileContext back from SessionManager, so it must
            // run after saveSessionData above.
            registerFirebaseToken(userAccount);

            FirebaseNotificationHelper.subscribeToTopic("loginstarted");

            // Starts the background service that the invalid-token and invalid-version logout
            // paths in onResume stop again.
            ParkingApplication.startPredictIOService();

            // Launch main screen activity
            Intent intent = new Intent(this, MainScreenActivity.class);
            // NEW_TASK together with CLEAR_TASK starts the main screen in a fresh task. Combined
            // with finish, this means Back from the main screen cannot return to this login
            // screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Opens account registration. It is reached only when the account check broadcast reports that
     * creation is allowed.
     */
    private void navigateToRegistration() {
        Intent intent = new Intent(this, NewAccountActivity.class);
        startActivity(intent);
    }

    /**
     * Factory for an intent that opens this activity.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    /**
     * Sends the current Firebase token with the stored session's MobileContext. The result comes
     * back as a tokenregistration broadcast, which mReceiver only logs.
     */
    private void registerFirebaseToken(UserAccount userAccount) {

        String firebaseToken = FirebaseInstanceId.getInstance().getToken();

        MobileUserAccountService mobileUserService = new MobileUserAccountService();

        // Depends on the SessionData saved in loginOk; it reads the context back from
        // SessionManager rather than taking it as a parameter.
        MobileContext mobileContext = SessionManager.getSessionData().getMobileContext();
        mobileUserService.registerFirebaseToken(mobileContext,firebaseToken);
    }

    /**
     * Shows the signup-blocked error. A null intent, or an intent without extras, gives a
     * SignupBlocked code dialog. An intent with extras gives an error dialog built from its
     * ExceptionDto.
     */
    private void showCannotCreatePersonalAccountError(@Nullable Intent data) {
        String caption = getString(R.string.msg_error_caption);
        // The message is taken from the error_codes array at the SignupBlocked value, so the array
        // must have at least that many plus one entries.
        String message = getResources().getStringArray(R.array.error_codes)[BSMErrorCodes.SignupBlocked.getValue()];

        if (data != null) {
            if (data.getExtras() != null) {
                ExceptionDto exception = (ExceptionDto) data
                        .getExtras().getSerializable("ExceptionDto");
                DialogHelper.showErrorDialog(exception, caption, message, LoginActivity.this);


            } else {
                // Show dialog
                DialogHelper.showCodeErrorDialog(BSMErrorCodes.SignupBlocked, caption, message,
                        LoginActivity.this);
            }
        } else {
            // Show dialog
            DialogHelper.showCodeErrorDialog(BSMErrorCodes.SignupBlocked, caption, message,
                    this);
        }
    }

    /**
     * The picker is shown with a null fragment tag.
     */
    private void showLanguageSelector() {
        LanguagePickerFragment dialog = LanguagePickerFragment.newInstance();
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Content, views and the receiver filter are prepared here. The receiver itself is
        // registered later in onResume, and that order matters because the filter must already
        // hold its actions.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_form);
        init();

        initListeners();

        // Stop the parking chronometer
        ParkingApplication app = (ParkingApplication) this.getApplication();

        // isLogout is true only for the duration of stopParkingChrono and is reset right after it.
        if (app != null) {
            MainScreenActivity.isLogout = true;
            app.stopParkingChrono();
            MainScreenActivity.isLogout = false;
        }
    }

    /**
     * Listener to android platform key back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background instead of finishing the login screen, and
        // returns true so the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * setIntent makes getIntent in the following onResume see this new intent. Without it,
     * onResume would re-read the intent that first launched the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Unregisters the receiver that onResume registered, keeping registration strictly paired with
     * the resumed state.
     */
    @Override
    protected void onPause() {
        // Log
        AppLogger.logDebug(TAG, "Activity onPause");

        // Finishing BroadcastReceiver
        unregisterReceiver(mReceiver);

        super.onPause();
    }


    @Override
    protected void onResume() {
        ParkingApplication app;
        // Log
        AppLogger.logDebug(TAG, "Activity onResume");

        // Intialize BroadcastReceiver
        ReceiverHelper.registerNotExported(this, mReceiver, mFilter);

        // The application object is needed only by the two logout branches, which stop the
        // background service.
        app = (ParkingApplication) this.getApplication();

        // The bundle is read before the intent's action is examined, because the
        // registration-status branch depends on extras rather than on an action.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Branches are chosen by the intent's action: an authorization result, a session-token
        // logout, a version logout, or a registration status carried in the extras.
        if (intent != null && intent.getAction() != null
                && intent.getAction().equals(
                "net.norlanex.authorization.status.ok")) {
            loginOk(intent);
            // Clearing the action means a later onResume, for example after a dialog or a return
            // from another screen, does not handle the same result twice.
            intent.setAction(null);
        } else if (intent != null
                && intent.getAction() != null
                && intent.getAction().equals(
                "net.norlanex.authorization.status.error")) {
            loginError(intent);
            intent.setAction(null);
        } else if (intent != null
                && intent.getAction() != null
                && intent.getAction().equals(
                "net.norlanex.invalidtoken.logout")) {
            // Only the InvalidSessionToken code triggers the cleanup; any other code, including
            // the default -1, leaves the session and the action untouched.
            int errCode = intent.getIntExtra("net.norlanex.invalidtoken.errcode", -1);

            if (errCode == BSMErrorCodes.InvalidSessionToken.getValue()) {
                // Discard user's data
                SessionManager.clearSessionData();
                // Clears the session and stops the background service that loginOk started, then
                // explains the session end in a dialog.
                app.stopPredictIOService();
                DialogHelper.showCodeErrorDialog(BSMErrorCodes.ErrorUnknown,getString(R.string.msg_session_caption), getString(R.string.msg_session_error),LoginActivity.this);
                intent.setAction(null);
            }
        }  else if (intent != null
                && intent.getAction() != null
                && intent.getAction().equals(
                "net.norlanex.invalidversion.logout")) {
            // The version logout reads its code from the same net.norlanex.invalidtoken.errcode
            // extra key as the token logout.
            int errCode = intent.getIntExtra("net.norlanex.invalidtoken.errcode", -1);

            // Only the MobileAppVersionNotValid code discards the session; the dialog carries that
            // code instead of ErrorUnknown.
            if (errCode == BSMErrorCodes.MobileAppVersionNotValid.getValue()) {
                // Discard user's data
                SessionManager.clearSessionData();
                app.stopPredictIOService();
                DialogHelper.showCodeErrorDialog(BSMErrorCodes.MobileAppVersionNotValid,getString(R.string.msg_session_caption), getString(R.string.msg_session_error),LoginActivity.this);
                intent.setAction(null);
            }
        } else if (intent != null
                && bundle != null
                && bundle.getString("RegistrationStatus") != null
                && bundle.getString("RegistrationStatus").equals(
                "net.norlanex.registration.status.ok")) {
            // A successful registration arrives as an extra rather than an action. The
            // confirmation reads: text_a, a space, the registered email, a newline, then text_b.
            String caption = getResources().getString(R.string.registration_account_created);
            String userMail = bundle.getString("RegistrationStatusEmail");
            String message = getResources().getString(R.string.registration_cc_validation_result_text_a)
                    + " "
                    + userMail
                    + "\n"
                    + getResources().getString(
                    R.string.registration_cc_validation_result_text_b);

            // Show dialog
            DialogHelper.showInfoDialog(caption, message, LoginActivity.this);
            // Removing the extra keeps the confirmation from being shown again on the next resume.
            intent.removeExtra("RegistrationStatus");
        }

        // super.onResume runs last, after the receiver is registered and the intent has been
        // handled.
        super.onResume();
    }

    @Override
    public void onSelected(int languageIndex) {

        // Reads the locale in use before the new one is stored, so the two can be compared
        // afterwards.
        String actualLocale = SessionManager.getLocale();

        String selectedLocale = LanguageHelper
                .getSelectedLocale(languageIndex);

        SessionManager.setLocale(selectedLocale);

        // Subscribes to the upper-cased locale topic on every selection, even when the same
        // language is picked again.
        FirebaseNotificationHelper.subscribeToLanguage(selectedLocale.toUpperCase());

        // The activity is restarted only when the locale actually changed; picking the current
        // language only updates storage and the topic.
        if (!selectedLocale.equals(actualLocale)) {
            ConfigurationActivity.changeLocale = true;
            restartActivityOnLanguageChange();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the login screen to analytics each time the activity becomes visible, not only
        // when it is first created.
        AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_LOGIN);
    }

}
