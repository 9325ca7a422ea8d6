/*
 * Opens the help page and the conditions-of-use page inside the app's full-screen web view. Each
 * public method takes its URL from ParkingApplication.getUrlInfo() and falls back to a string
 * resource when that URL is null or empty. It then hands the URL and caption to
 * navigateToWebScreen, which checks the context, the network and the URL scheme before starting
 * the screen.
 */
package net.norlanex.bsm.common;

import android.content.Context;
import android.content.Intent;
import android.webkit.URLUtil;

import cat.bcn.areadum.R;

import app.common.ConnectivityHelper;
import app.common.DialogHelper;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.android.web.FullScreenWebViewActivity;
import net.norlanex.bsm.dao.BSMErrorCodes;

/**
 * This class helps with general navigation tasks besides general UI ones
 */
public class NavigationHelper {

    /*
     * Centralizes navigation actions, not meant to be instantiated
     */
    private NavigationHelper() {
        // Throwing here also stops creation through reflection, which would otherwise get past the
        // private access.
        throw new AssertionError("NavigationHelper can't be instantiated");
    }

    public static void navigateToHelp(Context context) {
        String helpCaption = context.getString(R.string.notifications_help);
        String url = ParkingApplication.getUrlInfo().getUrlComoFunciona();
        if(url == null || url.length() == 0){
            url = context.getString(R.string.info_faq_link);
        }
        navigateToWebScreen(context, url, helpCaption);
    }

    public static void navigateToUseConditions(Context context) {
        String useConditionsCaption = context.getString(R.string.registration_condition_btn);
        String url = ParkingApplication.getUrlInfo().getUrlCondicionesServicio();
        if(url == null || url.length() == 0){
            url = context.getString(R.string.info_conditions_link);
        }
        navigateToWebScreen(context, url, useConditionsCaption);
    }

    /*
     * Navigates to Web View - Check network status
     */
    private static void navigateToWebScreen(Context context, String url, String caption) {

        // A null context does nothing, with no dialog and no error.
        if (context != null) {
            // When offline, the user gets an info dialog with the description of error code 2002,
            // and no navigation happens.
            if (!ConnectivityHelper.isConnected()) {
                DialogHelper.showInfoDialog("", BSMErrorCodes
                        .fromInt(2002).getDescription(), context);

            } else {

                // Basic URL validation
                if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {

                    // Reached only for http or https URLs; any other URL is dropped with no
                    // message.
                    Intent intent = new Intent(context, FullScreenWebViewActivity.class);
                    intent.putExtra(BSM_Keys.URL_TO_LOAD, url);
                    intent.putExtra(BSM_Keys.WEBVIEW_TITLE, caption);

                    context.startActivity(intent);

                }
            }
        }
    }
}
