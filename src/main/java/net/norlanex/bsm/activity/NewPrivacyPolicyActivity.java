/*
 * Asks the user to accept a privacy policy level and sends the chosen level's ID to the server.
 * onCreate reads the not-yet-accepted type from the PrivacyPolicyType extra (0 when it is
 * missing), registers the receiver and calls init, which disables the accept button and requests
 * the app configuration. When the configuration ok or error broadcast arrives,
 * configurePrivacyPolicyViews enables the button and shows either radio choices (type 0) or a web
 * view with the policy. Accept calls MobileUserAccountService, the outcome returns by broadcast,
 * and success finishes the activity. The static isPrivacyTermsShowing flag is set on resume and
 * cleared on stop, on destroy and on successful acceptance.
 */
package net.norlanex.bsm.activity;

import app.common.ReceiverHelper;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cat.bcn.areadum.R;

import app.ui.base.BaseActivity;
import app.common.AnalyticsHelper;
import app.common.ConnectivityHelper;
import app.common.DialogHelper;
import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.android.web.FullScreenWebViewActivity;
import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.bo.PrivacyPolicy;
import net.norlanex.bsm.dao.BSMErrorCodes;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;
import net.norlanex.bsm.predictio.PredictIOManager;
import net.norlanex.bsm.service.ConfigurationService;
import net.norlanex.bsm.service.MobileUserAccountService;

/**
 * Class used for the new Privacy policy display implementation
 */
public class NewPrivacyPolicyActivity extends BaseActivity 
{
    // region Constants
    private static final String TAG = NewPrivacyPolicyActivity.class.getCanonicalName();
    private static final String LOCALE_ES = "es";
    /**
     * Means that no level is accepted; in radio mode acceptNewPrivacy refuses to send while the
     * choice holds this value.
     */
    private static final int NOT_SELECTED = -1;
    // endregion

    // region Private Fields
    private int acceptedPrivacyPolicyType;
    /**
     * Type passed in by the caller. 0 means the user picks a level from radios; any other value is
     * accepted as given, with no choice offered.
     */
    private int notAcceptedPolicyType;

    /**
     * Holds one inflated row per offered level; the radio listeners add and remove rows.
     */
    private LinearLayout privacyPoliciesRadiosContainer;
    private WebView privacyPolicyWebView;
    private TextView textViewViewPrivacyLink;

    /**
     * Registered in onCreate and unregistered in onDestroy, so configuration and accept results
     * are received even while the screen is paused.
     */
    private BroadcastReceiver receiver;

    private IntentFilter filter = new IntentFilter();

    /**
     * Hides the loading indicator shown by setupPrivacyPolicyWebView once the page finishes.
     */
    private WebViewClient mWebclient = new WebViewClient()
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            showLoadingActivityData(false);
        }
    };

    /**
     * Disabled in init until a configuration broadcast arrives.
     */
    Button buttonAccept;

    // endregion

    // region Private Methods

    private void acceptNewPrivacy ()
    {
        PrivacyPolicy acceptedPrivacyPolicy;

        // In radio mode the level comes from the user's choice; otherwise the caller-given type is
        // used directly.
        if (notAcceptedPolicyType == 0)
        {
            if (acceptedPrivacyPolicyType == NOT_SELECTED)
            {
                // Nothing is accepted yet, either at the start or because the last radio checked
                // was a decline, so a toast is shown and nothing is sent.
                DialogHelper.showErrorToast(null, getString(R.string.msg_new_policy_not_selected_error));
                return;
            }
            else
            {
                acceptedPrivacyPolicy = ParkingApplication.getPrivacyPolicyByType(acceptedPrivacyPolicyType);
            }

        }
        else
        {
            acceptedPrivacyPolicy = ParkingApplication.getPrivacyPolicyByType(notAcceptedPolicyType);
        }

        // If no policy of that type is known, the method returns with no request sent and no
        // indicator shown.
        if (acceptedPrivacyPolicy != null)
        {
            showLoadingActivityData(true);
            MobileUserAccountService userService = new MobileUserAccountService();
            // The result returns as the acceptnewprivacy ok or error broadcast, which the receiver
            // from initListeners handles.
            userService.acceptPrivacyPolicy(SessionManager.getSessionData().getMobileContext(), acceptedPrivacyPolicy.getPrivacyPolicyID());
        }
    }

    private void configurePrivacyPolicyViews ()
    {
        // This runs on both configuration outcomes, so the button becomes usable even if the
        // configuration request failed.
        buttonAccept.setEnabled(true);
        if (notAcceptedPolicyType == 0)
        {
            // Show the policy choices
            privacyPoliciesRadiosContainer.setVisibility(View.VISIBLE);
            // Radios replace the web view. Only the level 3 row is added now, and the decline
            // listener adds lower levels on demand.
            privacyPolicyWebView.setVisibility(View.GONE);

            // Start with the highest policy level; lower levels are added when it is declined
            setupPrivacyPoliciesRadioButtons(3);
        }
        else
        {
            // No container needed
            privacyPoliciesRadiosContainer.setVisibility(View.GONE);
            // The web view shows the single policy being accepted, and setupPrivacyPolicyWebView
            // loads its URL.
            privacyPolicyWebView.setVisibility(View.VISIBLE);
            setupPrivacyPolicyWebView();
        }
    }

    /**
     * Ends the session: clears ticket and session data, stops the parking chrono and tracking,
     * then starts the login screen and finishes this one.
     */
    private void doLogout ()
    {
        showLoadingActivityData(false);

        SessionManager.clearTicketData();
        SessionManager.clearSessionData();

        // Stop the parking chrono
        ParkingApplication app = (ParkingApplication)getApplication();
        app.stopParkingChrono();
        PredictIOManager.stopTracking(getApplication());

        // redirect to login
        Intent restart = new Intent(this, LoginActivity.class);
        restart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(restart);
        finish();
    }

    private void init ()
    {
        initializeToolbar();

        setTitle(getResources().getString(R.string.title_accept_privacy_page));

        privacyPoliciesRadiosContainer = (LinearLayout) findViewById(R.id.privacyPolicyAcceptTermsContainer);

        privacyPolicyWebView = (WebView) findViewById(R.id.webViewPrivacy);

        textViewViewPrivacyLink = (TextView)findViewById(R.id.view_privacy_link);

        // Starting with no level accepted makes a press on accept before any choice show the
        // not-selected toast.
        acceptedPrivacyPolicyType = NOT_SELECTED;

        buttonAccept = (Button) findViewById(R.id.btnAcceptPrivacy);

        buttonAccept.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                acceptNewPrivacy();
            }
        });

        // The link opens the full policy text in a separate full-screen web view.
        textViewViewPrivacyLink.setOnClickListener(viewPrivacyLinkClickListener);
        
        //set the button to disabled until the Configuration is obtained
        buttonAccept.setEnabled(false);
        //get the configuration to show the right message on screen
        requestConfiguration();
    }

    /**
     * Puts the accept-privacy and configuration actions in one filter, so a single receiver
     * handles the results of both requests.
     */
    private void initListeners ()
    {
        filter.addAction("net.norlanex.mobileuser.acceptnewprivacy.status.error");
        filter.addAction("net.norlanex.mobileuser.acceptnewprivacy.status.ok");
        filter.addAction("net.norlanex.configuration.status.error");
        filter.addAction("net.norlanex.configuration.status.ok");

        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive (Context context, Intent intent)
            {
                // Each handled action ends a request that showed the loading indicator, so it is
                // hidden first.
                showLoadingActivityData(false);

                if (intent.getAction().equals("net.norlanex.mobileuser.acceptnewprivacy.status.error"))
                    showErrorMessage(intent);
                else if (intent.getAction().equals("net.norlanex.mobileuser.acceptnewprivacy.status.ok"))
                {
                    // Clears the shared flag before closing so it does not stay true after
                    // acceptance.
                    BaseResponseFailureHandler.isPrivacyTermsShowing = false;
                    finish();
                }
                else if (intent.getAction().equals("net.norlanex.configuration.status.error"))
                {
                    // After the error dialog, the choices or the web view are still set up from
                    // whatever configuration is available.
                    showErrorMessage(intent);
                    configurePrivacyPolicyViews();
                }
                else if (intent.getAction().equals("net.norlanex.configuration.status.ok"))
                {
                    configurePrivacyPolicyViews();
                }
            }
        };
    }

    /**
     * Opens strUrl in FullScreenWebViewActivity under the given title resource. With no
     * connectivity, an info dialog shows the description of BSMErrorCodes entry 2002 instead. A
     * URL that is null or not http/https opens nothing.
     */
    private void loadWebActivity (int intTitleId, String strUrl)
    {
        if (!ConnectivityHelper.isConnected())
            DialogHelper.showInfoDialog("", BSMErrorCodes.fromInt(2002).getDescription(), this);
        else if (strUrl != null && (URLUtil.isHttpsUrl(strUrl) || URLUtil.isHttpUrl(strUrl)))
        {
            Intent intent = new Intent(NewPrivacyPolicyActivity.this, FullScreenWebViewActivity.class);
            intent.putExtra("net.norlanex.urltoload", strUrl);

            String title = getResources().getString(intTitleId);
            if (title != null)
                intent.putExtra("net.norlanex.webview.title", title);
            startActivity(intent);
        }
    }

    private void requestConfiguration ()
    {
        // The receiver hides this indicator when the configuration ok or error broadcast arrives.
        showLoadingActivityData(true);
        new ConfigurationService().getAppConfiguration();
    }

    /**
     * Inflates the row for level 3, 2 or 1 and appends it to the radios container; any other value
     * adds nothing. Each row's accept and decline radios get the level as their tag, which the
     * checked-change listeners read back.
     */
    private void setupPrivacyPoliciesRadioButtons (int policyType)
    {
        View view = null;

        // The display of each policy is hard-coded
        switch (policyType)
        {
            case 3: // Privacy Policy ++
                // Inflate the layout for this policy
                view = getLayoutInflater().inflate(R.layout.item_privacy_policy_plus_plus, null);
                // Set the label before showing in the view
                TextView label3 = (TextView) view.findViewById(R.id.textViewPrivacyPlusPlus);
                label3.setText(R.string.message_privacy_plus_plus);
                break;
            case 2: // Privacy Policy +
                // Inflate the layout for this policy
                view = getLayoutInflater().inflate(R.layout.item_privacy_policy_plus, null);
                // Set the label before showing in the view
                TextView label2 = (TextView) view.findViewById(R.id.textViewPrivacyPlus);
                label2.setText(R.string.message_privacy_plus);
                break;
            case 1: // Privacy Policy Basic
                // Inflate the layout for this policy
                view = getLayoutInflater().inflate(R.layout.item_privacy_policy_basic, null);
                // Set the label before showing in the view
                TextView label = (TextView) view.findViewById(R.id.textViewPrivacyBasic);
                label.setText(R.string.message_privacy_basic);
                break;
            default:
                // Ignore
                return;
        }

        if (view != null)
        {
            RadioButton rb1 = (RadioButton) view.findViewById(R.id.registrationRadioAcceptButton);
            rb1.setOnCheckedChangeListener(acceptPrivacyCheckedListener);

            // The tag must be an Integer, because both listeners cast getTag() to Integer.
            view.findViewById(R.id.registrationRadioAcceptButton).setTag(policyType);

            RadioButton rb2 = (RadioButton) view.findViewById(R.id.registrationRadioDeclineButton);
            rb2.setOnCheckedChangeListener(declinePrivacyCheckedListener);

            view.findViewById(R.id.registrationRadioDeclineButton).setTag(policyType);

            // Finally add the new element to the container
            privacyPoliciesRadiosContainer.addView(view);
        }
    }

    private void setupPrivacyPolicyWebView ()
    {
        if (privacyPolicyWebView != null && mWebclient != null)
        {
            // JavaScript is enabled, and the loading indicator stays shown until mWebclient's
            // onPageFinished.
            privacyPolicyWebView.getSettings().setJavaScriptEnabled(true);
            privacyPolicyWebView.setWebViewClient(mWebclient);
            privacyPolicyWebView.getSettings().setLoadWithOverviewMode(true);

            showLoadingActivityData(true);

            String strUrl = ParkingApplication.getUrlInfo().getUrlPrivacy();

            // The server URL is used first, with the bundled resource as the fallback when it is
            // null or empty.
            if (strUrl == null || strUrl.isEmpty())
            {
                if (getResources() != null)
                {
                    strUrl = getResources().getString(R.string.info_privacy_link);
                }
            }

            privacyPolicyWebView.loadUrl(strUrl);
        }
    }

    /**
     * Shared by the accept and configuration error branches, so both show the accept-privacy error
     * text. If the intent has any extras, the ExceptionDto extra goes to the error dialog;
     * otherwise a plain info dialog is shown.
     */
    private void showErrorMessage (Intent intent)
    {
        String msgText = getResources().getString(R.string.msg_accept_privacy_error);

        if (intent.getExtras() != null)
        {
            DialogHelper.showErrorDialog((ExceptionDto) intent.getSerializableExtra("ExceptionDto"), "", msgText, this);
        }
        else
        {
            DialogHelper.showInfoDialog("", msgText, NewPrivacyPolicyActivity.this);
        }
    }

    /**
     * Uses the same server-then-resource URL choice as the web view, but opens it full screen
     * through loadWebActivity.
     */
    private void showPrivacyPolicyDetails ()
    {
        String strUrl = ParkingApplication.getUrlInfo().getUrlPrivacy();

        if (strUrl == null || strUrl.isEmpty())
        {
            if (getResources() != null)
            {
                strUrl = getResources().getString(R.string.info_privacy_link);
            }
        }

        loadWebActivity(R.string.title_privacy_page, strUrl);
    }
    // endregion

    // region Listeners
    View.OnClickListener viewPrivacyLinkClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick (View view)
        {
            showPrivacyPolicyDetails();
        }
    };

    /**
     * Accepting a level removes the rows for lower levels, found by the ids containerPlus and
     * containerBasic. For example, after declining 3 and then 2, rows 3, 2 and 1 are shown;
     * accepting 3 then removes rows 2 and 1.
     */
    private CompoundButton.OnCheckedChangeListener acceptPrivacyCheckedListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged (CompoundButton compoundButton, boolean isChecked)
        {
            if (isChecked)
            {
                // The tag set in setupPrivacyPoliciesRadioButtons tells which row's radio fired.
                int policyType = (Integer) compoundButton.getTag();
                // check which way we are going
                View containerPlus = findViewById(R.id.containerPlus);
                View containerBasic = findViewById(R.id.containerBasic);

                switch (policyType)
                {
                    case 1:
                        // Privacy Basic
                        acceptedPrivacyPolicyType = 1;
                        break;
                    case 2:
                        // Privacy Plus
                        acceptedPrivacyPolicyType = 2;
                        if (containerBasic != null)
                        {
                            privacyPoliciesRadiosContainer.removeView(containerBasic);
                        }
                        break;
                    case 3:
                        // Privacy Plus Plus
                        acceptedPrivacyPolicyType = 3;
                        if (containerPlus != null)
                        {
                            privacyPoliciesRadiosContainer.removeView(containerPlus);
                        }
                        if (containerBasic != null)
                        {
                            privacyPoliciesRadiosContainer.removeView(containerBasic);
                        }
                }
            }
        }
    };

    /**
     * Declining a level adds the next lower row if it is not already shown and resets the choice.
     * Declining 3 and then 2 therefore shows rows 3, 2 and 1 with nothing accepted until an accept
     * radio is checked.
     */
    private CompoundButton.OnCheckedChangeListener declinePrivacyCheckedListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged (CompoundButton compoundButton, boolean isChecked)
        {
            if (isChecked)
            {
                int policyType = (Integer) compoundButton.getTag();

                switch (policyType)
                {
                    case 1:
                        // Declining Basic leaves no level accepted
                        acceptedPrivacyPolicyType = NOT_SELECTED;
                        break;
                    case 2:
                        // When choosing "Declined" on + the Basic option is offered
                        // Check if the Basic container is there already
                        View containerBasic = privacyPoliciesRadiosContainer.findViewById(R.id.containerBasic);
                        // If we didnt have it already, add it
                        if (containerBasic == null)
                            setupPrivacyPoliciesRadioButtons(1);

                        // Reset value to none
                        acceptedPrivacyPolicyType = NOT_SELECTED;
                        break;
                    case 3:
                        // Checked first, so that declining level 3 again does not add a second
                        // level 2 row.
                        View containerPlus = privacyPoliciesRadiosContainer.findViewById(R.id.containerPlus);
                        // Offer the + option if it is not shown yet
                        if (containerPlus == null)
                            setupPrivacyPoliciesRadioButtons(2);

                        // Empty the selected value
                        acceptedPrivacyPolicyType = NOT_SELECTED;
                }
            }
        }
    };
    // endregion

    // region Activity Events

    @Override
    public void onBackPressed()
    {
        // super is not called, so the back button only logs and the screen stays open.
        AppLogger.logDebug(TAG, "Back button pressed");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_privacy_policy);

        // Grab privacy level from the arguments
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, which selects radio mode.
        notAcceptedPolicyType = intent
                .getIntExtra("PrivacyPolicyType", 0);

        // The receiver is registered before init() sends the configuration request and stays
        // registered until destroy, so no response broadcast is missed.
        initListeners();
        ReceiverHelper.registerNotExported(this, receiver, filter);
        init();
    }

    @Override
    protected void onDestroy()
    {
        // Matches the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
        BaseResponseFailureHandler.isPrivacyTermsShowing = false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // True only while the screen is resumed; onStop, onDestroy and successful acceptance set
        // it back to false.
        BaseResponseFailureHandler.isPrivacyTermsShowing = true;
    }
    // endregion

    // region Activity LifeCycle
    @Override
    protected void onStart ()
    {
        super.onStart();
        // Reports the screen view to analytics each time the activity starts.
        AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_NEW_PRIVACY);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        BaseResponseFailureHandler.isPrivacyTermsShowing = false;
    }
    // endregion
}
