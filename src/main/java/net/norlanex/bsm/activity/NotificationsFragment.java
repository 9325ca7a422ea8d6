/*
 * Builds a menu screen of five text entries that open the news screen, the support screen or a web
 * page in FullScreenWebViewActivity. onCreateView inflates the layout, then onActivityCreated
 * calls init, which finds the views through the activity and attaches a click listener to each one
 * that is present. Each listener first checks ConnectivityHelper.isNetworkAvailable and, when
 * offline, shows the description of BSMErrorCodes.fromInt(2002) in an info dialog. The web-page
 * listeners start from a URL in a string resource, replace it with the matching non-empty URL from
 * ParkingApplication.getUrlInfo(), and open it only if it is an http or https URL, passing the URL
 * and a title as extras.
 */
package net.norlanex.bsm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import cat.bcn.areadum.R;

import app.common.ConnectivityHelper;
import app.common.DialogHelper;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.android.web.FullScreenWebViewActivity;
import net.norlanex.bsm.dao.BSMErrorCodes;

/**
 * Este fragment muestra todas las actividades de notificaciones
 *
 */
public class NotificationsFragment extends Fragment {

    /**
     * Looked up in init; any of these may stay null when the layout lacks its id.
     */
    private TextView txtNotificationsHelp;
    private TextView txtNotificationsSupport;
    private TextView txtNotificationsNews;
    private TextView txtNotificationsWhatIs;
    private TextView txtConditionOfUse;

    private void init() {
        txtNotificationsHelp = (TextView) getActivity().findViewById(R.id.txtNotificationsHelp);
        txtNotificationsSupport = (TextView) getActivity().findViewById(R.id.txtNotificationsSupport);
        txtNotificationsNews = (TextView) getActivity().findViewById(R.id.txtNotificationsNews);
        txtNotificationsWhatIs = (TextView) getActivity().findViewById(R.id.txtNotificationsWhatIs);
        txtConditionOfUse = (TextView) getActivity().findViewById(R.id.txtNotificationsUseConditions);

        // Each listener is attached only when its view exists, so a layout that omits an entry has
        // no handler for that entry.
        if (txtNotificationsNews != null) {
            txtNotificationsNews.setOnClickListener(txtNotificationsNewsOnClickListener);
        }

        if (txtNotificationsWhatIs != null) {
            txtNotificationsWhatIs.setOnClickListener(txtNotificationsWhatIsOnClickListener);
        }

        if (txtNotificationsHelp != null) {
            txtNotificationsHelp.setOnClickListener(txtNotificationsHelpOnClickListener);
        }

        if (txtNotificationsSupport != null) {
            txtNotificationsSupport.setOnClickListener(txtNotificationsSupportOnClickListener);
        }

        if (txtConditionOfUse != null) {
            txtConditionOfUse.setOnClickListener(txtConditionsOfUseOnClickListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null container means there is no place for the view, so nothing is inflated.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.notifications_screen, container, false);

        return view;
    }

    /**
     * Returns a new fragment with no arguments bundle set.
     */
    public static NotificationsFragment newInstance() {
        NotificationsFragment notificationsFragment = new NotificationsFragment();
        return notificationsFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init looks up its views through the activity, so it runs once the activity has been
        // created.
        init();
    }

    View.OnClickListener txtNotificationsNewsOnClickListener = (view) -> {
        boolean connected = ConnectivityHelper.isNetworkAvailable();
        if (!connected) {
            // Offline: shows the error text in a dialog with an empty title and does not open the
            // news screen.
            BSMErrorCodes errorCode = BSMErrorCodes.fromInt(2002);
            DialogHelper.showInfoDialog("", errorCode.getDescription(), getActivity());
        } else {
            Intent intent = new Intent(getActivity(), NewsActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener txtNotificationsWhatIsOnClickListener = (view) -> {
        boolean connected = ConnectivityHelper.isNetworkAvailable();
        if (!connected) {
            BSMErrorCodes errorCode = BSMErrorCodes.fromInt(2002);
            DialogHelper.showInfoDialog("", errorCode.getDescription(), getActivity());
        } else {
            // Starts from the resource URL. A non-empty settings value replaces it, so if the
            // settings return an empty string, the resource URL is used.
            String urlWhatIs = getResources().getString(R.string.info_what_is_link);
            String urlWhatIsFromSettings = ParkingApplication.getUrlInfo().getUrlQueesApparkb();
            if (urlWhatIsFromSettings != null && urlWhatIsFromSettings.length() > 0) {
                urlWhatIs = urlWhatIsFromSettings;
            }

            // Only http or https URLs open the web view; any other value, including null, is
            // dropped and the user sees no message.
            if (urlWhatIs != null && (URLUtil.isHttpsUrl(urlWhatIs)
                    || URLUtil.isHttpUrl(urlWhatIs))) {
                Intent intent = new Intent(getActivity(), FullScreenWebViewActivity.class);
                // Passes the URL and the title to the web view activity as string extras under
                // these keys.
                intent.putExtra("net.norlanex.urltoload", urlWhatIs);
                String title = getResources().getString(R.string.login_help);
                if (title != null) {
                    intent.putExtra("net.norlanex.webview.title", title);
                }
                // Started through the host activity, so no result is routed back to this fragment.
                getActivity().startActivity(intent);
            }
        }
    };

    View.OnClickListener txtNotificationsHelpOnClickListener = (view) -> {
        boolean connected = ConnectivityHelper.isNetworkAvailable();
        if (!connected) {
            BSMErrorCodes errorCode = BSMErrorCodes.fromInt(2002);
            DialogHelper.showInfoDialog("", errorCode.getDescription(), getActivity());
        } else {
            // Resolved the same way as the what-is entry: a non-empty https URL from
            // getUrlComoFunciona() replaces the info_faq_link resource value.
            String urlFAQ = getResources().getString(R.string.info_faq_link);
            String urlComoFunciona = ParkingApplication.getUrlInfo().getUrlComoFunciona();
            if (urlComoFunciona != null && urlComoFunciona.length() > 0) {
                urlFAQ = urlComoFunciona;
            }

            if (urlFAQ != null && (URLUtil.isHttpsUrl(urlFAQ) || URLUtil.isHttpUrl(urlFAQ))) {
                Intent intent = new Intent(getActivity(), FullScreenWebViewActivity.class);
                intent.putExtra("net.norlanex.urltoload", urlFAQ);
                String title = getResources().getString(R.string.notifications_help);
                if (title != null) {
                    intent.putExtra("net.norlanex.webview.title", title);
                }
                getActivity().startActivity(intent);
            }
        }
    };

    View.OnClickListener txtNotificationsSupportOnClickListener = (view) -> {
        boolean connected = ConnectivityHelper.isNetworkAvailable();
        if (!connected) {
            BSMErrorCodes errorCode = BSMErrorCodes.fromInt(2002);
            DialogHelper.showInfoDialog("", errorCode.getDescription(), getActivity());
            // Returns early when offline, so the support screen opens only after a connectivity
            // check passes.
            return;
        }

        connected = ConnectivityHelper.isNetworkAvailable();
        if (!connected) {
            BSMErrorCodes errorCode = BSMErrorCodes.fromInt(2002);
            DialogHelper.showInfoDialog("", errorCode.getDescription(), getActivity());
        } else {
            // Online: opens SupportActivity directly, with no URL involved.
            Intent intent = new Intent(getActivity(), SupportActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener txtConditionsOfUseOnClickListener = (view) -> {
        boolean connected = ConnectivityHelper.isNetworkAvailable();
        if (!connected) {
            BSMErrorCodes errorCode = BSMErrorCodes.fromInt(2002);
            DialogHelper.showInfoDialog("", errorCode.getDescription(), getActivity());
            return;
        }
        connected = ConnectivityHelper.isNetworkAvailable();
        if (!connected) {
            BSMErrorCodes errorCode = BSMErrorCodes.fromInt(2002);
            DialogHelper.showInfoDialog("", errorCode.getDescription(), getActivity());
            return;
        } else {
            // The URL lookup runs only when getResources() is non-null; otherwise a click while
            // online does nothing.
            if (getResources() != null) {
                String urlConditionOfUse = getResources().getString(R.string.info_conditions_link);
                String urlCondicionesServicio = ParkingApplication.getUrlInfo()
                        .getUrlCondicionesServicio();
                if (urlCondicionesServicio != null && urlCondicionesServicio.length() > 0) {
                    urlConditionOfUse = urlCondicionesServicio;
                }
                if (urlConditionOfUse != null && (URLUtil.isHttpsUrl(urlConditionOfUse)
                        || URLUtil.isHttpUrl(urlConditionOfUse))) {
                    Intent intent = new Intent(getActivity(), FullScreenWebViewActivity.class);
                    intent.putExtra("net.norlanex.urltoload", urlConditionOfUse);
                    // The web view title comes from registration_condition_btn.
                    String title = getResources().getString(R.string.registration_condition_btn);
                    if (title != null) {
                        intent.putExtra("net.norlanex.webview.title", title);
                    }
                    // Uses the fragment's own startActivity, unlike the what-is and help entries.
                    startActivity(intent);
                }
            }
        }
    };
}
