/*
 * Shows the terms-of-service page in a web view and sends the user's acceptance to the server.
 * onCreate inflates the layout and calls init, which loads the page, wires the accept button and
 * builds the broadcast receiver. onResume registers that receiver and onPause unregisters it, so
 * results are handled only while the screen is in the foreground. The accept button calls
 * MobileUserAccountService, and the outcome comes back as one of two broadcast actions. On success
 * the shared isNewTermsShowing flag is cleared and the activity finishes. Back presses only log,
 * so the screen does not close on back.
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

import cat.bcn.areadum.R;

import app.ui.base.BaseActivity;
import app.common.AnalyticsHelper;
import app.common.DialogHelper;
import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;
import net.norlanex.bsm.predictio.PredictIOManager;
import net.norlanex.bsm.service.MobileUserAccountService;

/**
 * Class used for the simple display implementation that TOS only displays into a webview; don't
 * need extra sign up forms for it like it's done with Privacy Policy Activity
 */
public class NewConditionsActivity extends BaseActivity
{
    /**
     * Log tag, the fully qualified class name.
     */
    private static final String TAG = NewConditionsActivity.class.getCanonicalName();
    
    private WebView mWebView;

    /**
     * Built in initListeners and null until init has run, so onResume relies on onCreate having
     * called init first.
     */
    private BroadcastReceiver receiver;

    /**
     * Gets the two accept-conditions actions in initListeners and is registered together with
     * receiver in onResume.
     */
    private IntentFilter filter = new IntentFilter();
    
    /**
     * Hides the loading indicator, which init shows before calling loadUrl, once the page has
     * finished loading.
     */
    private WebViewClient mWebclient = new WebViewClient()
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            showLoadingActivityData(false);
        }
    };


    // region Private Methods

    private void acceptNewConditions ()
    {
        // The indicator stays visible until the receiver gets the ok or error broadcast for this
        // request.
        showLoadingActivityData(true);
        MobileUserAccountService mobileUserAccountService = new MobileUserAccountService();

        // The call returns nothing used here; the outcome arrives as a broadcast handled by the
        // receiver built in initListeners.
        mobileUserAccountService.acceptNewConditions(SessionManager.getSessionData().getMobileContext());
    }

    /**
     * Ends the session: hides the loading indicator, clears ticket and session data, stops the
     * parking chrono and tracking, then starts the login screen and finishes this one.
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

        setTitle(getResources().getString(R.string.title_accept_conditions_page));

        mWebView = (WebView) findViewById(R.id.webViewConditions);

        // When the layout has no such web view, page loading is skipped, but the button and
        // receiver below are still set up.
        if (mWebView != null && mWebclient != null)
        {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(mWebclient);
            mWebView.getSettings().setLoadWithOverviewMode(true);

            // Shown before the URL checks; onPageFinished in mWebclient hides it.
            showLoadingActivityData(true);

            String strUrl = ParkingApplication.getUrlInfo().getUrlCondicionesServicio();

            // A server-provided URL takes priority, and the bundled string resource is the
            // fallback when that URL is null or empty.
            if (strUrl == null || strUrl.isEmpty())
            {
                if (getResources() != null)
                {
                    strUrl = getResources().getString(R.string.info_conditions_link);
                }
            }

            // Only http and https URLs are loaded; anything else leaves the web view blank.
            if (strUrl != null && (URLUtil.isHttpsUrl(strUrl) || URLUtil.isHttpUrl(strUrl)))
            {
                // For the Spanish locale an 'es/' path segment is inserted first; see
                // getFormatedURLByLang.
                mWebView.loadUrl(getFormatedURLByLang(strUrl));
            }
        }

        ((Button) findViewById(R.id.btnAceptarConditions)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                acceptNewConditions();
            }
        });

        // Creates receiver and fills filter; this must run before onResume registers them.
        initListeners();
    }

    private void initListeners ()
    {
        // onReceive compares actions by exact string, so only broadcasts with these two actions
        // are handled.
        filter.addAction("net.norlanex.mobileuser.acceptnewconditions.status.error");
        filter.addAction("net.norlanex.mobileuser.acceptnewconditions.status.ok");

        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive (Context context, Intent intent)
            {
                // Either result ends the pending accept request, so the indicator is hidden before
                // branching.
                showLoadingActivityData(false);

                if (intent.getAction().equals("net.norlanex.mobileuser.acceptnewconditions.status.error"))
                {
                    String msg = getString(R.string.msg_new_conditions_error);

                    // If the intent has any extras, the ExceptionDto extra goes to the error
                    // dialog; with none, a plain info dialog shows the same message.
                    if (intent.getExtras() != null)
                    {
                        ExceptionDto exceptionDto = (ExceptionDto) intent.getSerializableExtra("ExceptionDto");

                        String title = "";

                        DialogHelper.showErrorDialog(exceptionDto, title, msg, NewConditionsActivity.this);
                    }
                    else
                    {
                        DialogHelper.showInfoDialog("", msg, NewConditionsActivity.this);
                    }
                }
                else if (intent.getAction().equals("net.norlanex.mobileuser.acceptnewconditions.status.ok"))
                {
                    // Clears the shared static flag before closing, so it no longer reports the
                    // terms screen as showing.
                    BaseResponseFailureHandler.isNewTermsShowing = false;
                    finish();
                }
            }
        };
    }

    /**
     * Opens the main screen on top of this one without finishing it.
     */
    private void redirectToMainScreen ()
    {
        startActivity(new Intent(NewConditionsActivity.this, MainScreenActivity.class));
    }

    public String getFormatedURLByLang (String strUrl)
    {
        if (SessionManager.getLocale().equalsIgnoreCase("es"))
        {
            int count = 0;
            int index = 0;

            for (int i = 0; i < strUrl.length(); i++)
            {
                if (strUrl.charAt(i) == '/')
                {
                    count++;

                    if (count == 3)
                    {
                        index = i + 1;
                        break;
                    }
                }
            }

            if (index == 0)
            {
                strUrl += "/";
                index = strUrl.length();
            }

            // The result is the prefix up to and including the third slash, then 'es/', then the
            // rest of the original URL.
            String strUrl2 = strUrl.substring(0, index);

            strUrl2 += "es/";
            strUrl2 += strUrl.substring(index, strUrl.length());

            return strUrl2;
        }

        return strUrl;
    }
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

        setContentView(R.layout.new_conditions);

        init();
    }

    @Override
    protected void onPause()
    {
        AppLogger.logDebug(TAG, "onPause");

        // Pairs with the registration in onResume; broadcasts sent while the screen is paused are
        // not received.
        unregisterReceiver(receiver);

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        AppLogger.logDebug(TAG, "onDestroy");

        super.onResume();

        // Registering on every resume and unregistering on every pause keeps each registration
        // matched by exactly one unregister.
        ReceiverHelper.registerNotExported(this, receiver, filter);
    }
    // endregion

    // region Activity LifeCycle
    @Override
    protected void onStart ()
    {
        super.onStart();
        // Reports the screen view to analytics each time the activity starts.
        AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_NEW_CONDITIONS);
    }

    @Override
    protected void onStop ()
    {
        super.onStop();
    }
    // endregion
}
