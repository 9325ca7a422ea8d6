/*
 * Stand-in for the app-version helper library's AppVersionHelper, which no served artifact
 * provides. Written from its caller (BaseActivity: checkForNewerApp with the app's GET_APP_VERSION
 * address and the locale). It runs the same check as the VersionChecker stand-in: the backend's
 * newest version against the installed one, with an update dialog when the backend's is newer;
 * onSuccess tells whether a newer version is available.
 */
package common.app.version.helper;

import android.app.Activity;

import com.versioncheck.android.core.VersionChecker;

public class AppVersionHelper {

    public interface OnVersionCheckListener {
        void onSuccess(boolean isNewVersionAvailable);

        void onFailure(Exception reason);

        void onAlertDialogDismissed();
    }

    public static void checkForNewerApp(Activity activity, String uri, String locale,
                                        final OnVersionCheckListener listener) {
        VersionChecker.checkVersion(activity, uri, locale, new VersionChecker.VersionCheckCallback() {
            @Override
            public void onSuccess(boolean forceCheck) {
                listener.onSuccess(forceCheck);
            }

            @Override
            public void onFailure(Exception exception) {
                listener.onFailure(exception);
            }

            @Override
            public void onAlertDialogDismissed() {
                listener.onAlertDialogDismissed();
            }
        });
    }
}
