/*
 * Shows the user's current privacy policy level as three read-only checkboxes and opens the full
 * policy page in a web view when the link is tapped. Each onResume registers a receiver for two
 * broadcast actions, then asks MobileUserAccountService for the current policy. The service's
 * answer arrives as an ok or error broadcast, which the receiver sends to the success or failure
 * handler to hide the loading view and fill the checkboxes or show a dialog. onPause unregisters
 * the receiver, so only replies that arrive while the screen is resumed are handled.
 */
package net.norlanex.bsm.activity;

import app.common.ReceiverHelper;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.TextView;

import cat.bcn.areadum.R;

import app.common.AnalyticsHelper;
import app.common.ConnectivityHelper;
import app.common.DialogHelper;
import app.ui.base.BaseActivity;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.android.web.FullScreenWebViewActivity;
import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.dao.BSMErrorCodes;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.service.MobileUserAccountService;

public class ViewPrivacyPoliciesActivity extends BaseActivity {

    private static final String LOCALE_ES = "es";

    // Privacy policy types returned by the getCurrentPrivacyPolicy service (basic, plus, plus plus)
    private static final int TYPE_BASIC = 1;
    private static final int TYPE_PLUS = 2;
    private static final int TYPE_PLUS_PLUS = 3;

    /**
     * The checkboxes are display-only: init disables them, and only configureCheckBoxes changes
     * their checked state.
     */
    private CheckBox checkboxBasic;
    private CheckBox checkboxPlus;
    private CheckBox checkboxPlusPlus;

    private TextView textViewBasic;
    private TextView textViewPlus;
    private TextView textViewPlusPlus;
    private TextView textViewViewPrivacyLink;

    /**
     * Filled with the ok and error actions in initListeners, then registered together with
     * mReceiver on every onResume.
     */
    private IntentFilter mFilter = new IntentFilter();
    private BroadcastReceiver mReceiver;
    /**
     * Set to true when a request is sent and back to false in whichever response handler runs.
     */
    private boolean mIsRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_privacy_policies);

        init();
        initListeners();
    }

    /**
     * Execute the getcurrentprivacypolicy service of the AreaDUM Web Service
     */
    private void getCurrentPrivacyPolicyStatus() {
        // The flag and the loading view are set before the call so that either response handler
        // can reset them.
        mIsRunning = true;
        showLoadingActivityData(true);
        MobileUserAccountService mobileUserAccountService = new MobileUserAccountService();
        // Nothing is returned here; the outcome comes back later as a broadcast that mReceiver
        // handles.
        mobileUserAccountService.getCurrentPrivacyPolicy(SessionManager.getSessionData().getMobileContext());
    }

    /**
     * Generic initialization
     */
    private void init() {
        initializeToolbar();
        enableUp(true);
        setTitle(R.string.configuration_privacy);
        checkboxPlusPlus = (CheckBox) findViewById(R.id.checkboxPlusPlus);
        checkboxPlus = (CheckBox) findViewById(R.id.checkboxPlus);
        checkboxBasic = (CheckBox) findViewById(R.id.checkboxBasic);

        // Disabled so the user cannot change them; their state comes only from the server's value.
        checkboxPlusPlus.setEnabled(false);
        checkboxPlus.setEnabled(false);
        checkboxBasic.setEnabled(false);

        textViewPlusPlus = (TextView) findViewById(R.id.textViewPlusPlus);
        textViewPlus = (TextView) findViewById(R.id.textViewPlus);
        textViewBasic = (TextView) findViewById(R.id.textViewBasic);
        textViewViewPrivacyLink = (TextView) findViewById(R.id.view_privacy_link);

        textViewPlusPlus.setText(R.string.message_privacy_plus_plus);
        textViewPlus.setText(R.string.message_privacy_plus);
        textViewBasic.setText(R.string.message_privacy_basic);

        textViewViewPrivacyLink.setOnClickListener(viewPrivacyLinkClickListener);
    }

    /**
     * Generic activity listeners initialization
     */
    private void initListeners() {
        // These action strings must match the ones tested in onReceive, or replies will be
        // dropped.
        mFilter.addAction("net.norlanex.mobileuser.getcurrentprivacy.status.ok");
        mFilter.addAction("net.norlanex.mobileuser.getcurrentprivacy.status.error");

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any action other than the two handled here is ignored.
                if (intent.getAction().equals("net.norlanex.mobileuser.getcurrentprivacy.status.ok")) {

                    ParkingApplication.getFlag(AppFlags.GET_CURRENT_PRIVACY_POLICY);
                    processGetCurrentPrivacySuccess(intent);

                } else if (intent.getAction().equals("net.norlanex.mobileuser.getcurrentprivacy.status.error")) {

                    ParkingApplication.getFlag(AppFlags.GET_CURRENT_PRIVACY_POLICY);
                    processGetCurrentPrivacyFailure(intent);
                }
            }
        };
    }

    /**
     * Configure the activity checkboxes depending on the privacy policy returned by the WS
     *
     * @param privacy The integer representing the privacy policy returned by the WS
     */
    private void configureCheckBoxes(int privacy) {
        // The levels are cumulative: for example, 2 ticks basic and plus and leaves plus plus
        // unticked. A value outside 1 to 3 leaves the checkboxes unchanged.
        switch (privacy) {
            case TYPE_BASIC:
                checkboxBasic.setChecked(true);
                checkboxPlus.setChecked(false);
                checkboxPlusPlus.setChecked(false);
                break;
            case TYPE_PLUS:
                checkboxBasic.setChecked(true);
                checkboxPlus.setChecked(true);
                checkboxPlusPlus.setChecked(false);
                break;
            case TYPE_PLUS_PLUS:
                checkboxBasic.setChecked(true);
                checkboxPlus.setChecked(true);
                checkboxPlusPlus.setChecked(true);
                break;
        }
    }

    /**
     * Shows the privacy policy details when the privacy link is clicked
     */
    View.OnClickListener viewPrivacyLinkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPrivacyPolicyDetails();
        }
    };

    /**
     * Shows the privacy policy details in a WebView activity.
     */
    private void showPrivacyPolicyDetails() {
        // The URL from the app's info settings comes first; a null or empty value falls back to
        // the bundled string resource.
        String url = ParkingApplication.getUrlInfo().getUrlPrivacy();

        if(url == null || url.isEmpty()) {

            if (getResources() != null) {
                url = getResources().getString(R.string.info_privacy_link);
            }
        }

        // If the URL is still null, loadWebActivity opens nothing.
        loadWebActivity(R.string.title_privacy_page, url);

    }

    /**
     * Launches an intent to begin a web activity.
     *
     * @param titleActivity The activity title to be displayed.
     * @param uRL           URL string with the link to be showed.
     */
    private void loadWebActivity(int titleActivity, String uRL) {
        Intent intent;
        String title;

        // When offline, an info dialog shows the description of error code 2002 instead of opening
        // the page.
        if (!ConnectivityHelper.isConnected()) {
            DialogHelper.showInfoDialog("", BSMErrorCodes.fromInt(2002).getDescription(), ViewPrivacyPoliciesActivity.this);
        } else {
            // Only http or https URLs open the web view; any other URL, or null, does nothing.
            if ((uRL != null) && (URLUtil.isHttpsUrl(uRL) || URLUtil.isHttpUrl(uRL))) {

                intent = new Intent(ViewPrivacyPoliciesActivity.this, FullScreenWebViewActivity.class);
                intent.putExtra("net.norlanex.urltoload", uRL);
                title = getResources().getString(titleActivity);

                // The title extra is added only when the resource lookup gives a non-null string.
                if (title != null) {
                    intent.putExtra("net.norlanex.webview.title", title);
                }

                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow acts the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /* **************************************** SERVER RESPONSES RELATED METHODS *********************************************** */

    /**
     * Process the server response in the case of a success from the getCurrentPrivacyPolicy service.
     *
     * @param intent Intent Response from server with the data.
     */
    private void processGetCurrentPrivacySuccess(Intent intent) {

        mIsRunning = false;
        showLoadingActivityData(false);
        Bundle bundle = intent.getExtras();
        // The policy level is read from the extras under the key GetCurrentPrivacyPolicyResult.
        Integer privacy = (Integer) bundle.get("GetCurrentPrivacyPolicyResult");
        configureCheckBoxes(privacy);
    }

    /**
     * Process the server response in the case of a failure on the getCurrentPrivacyPolicy service.
     *
     * @param intent Intent Intent Response from server with the data
     */
    private void processGetCurrentPrivacyFailure(Intent intent) {
        mIsRunning = false;
        showLoadingActivityData(false);

        String infoMessage = getString(R.string.retrieve_privacy_policy_error);

        // With extras, the sent ExceptionDto goes to the error dialog with the generic message;
        // without extras, only the generic message is shown.
        if (intent.getExtras() != null) {
            ExceptionDto exceptionDto = (ExceptionDto) intent.getSerializableExtra("ExceptionDto");
            DialogHelper.showErrorDialog(exceptionDto, "", infoMessage, this);
        } else {
            DialogHelper.showInfoDialog("", infoMessage, this);
        }
    }

    /* **************************************** ACTIVITY LIFECYCLE RELATED METHODS *********************************************** */

    @Override
    protected void onResume() {
        super.onResume();
        // Registered before the request is sent so the reply broadcast is not missed; it is paired
        // with the unregister in onPause.
        ReceiverHelper.registerNotExported(this, mReceiver, mFilter);
        getCurrentPrivacyPolicyStatus();
    }

    @Override
    protected void onPause() {
        // Unregistered here so the registration lasts only while the activity is resumed; a reply
        // arriving after this is not handled.
        unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start of the activity is logged as the conditions screen.
        AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_CONDITIONS);
    }
}
