/*
 * Stand-in for the version-check library's VersionChecker, which no served artifact provides.
 * Written from its caller (BSMSplashScreenActivity: checkVersion with the app's GET_APP_VERSION
 * address and the locale). It asks that address for the newest version,
 * GET <uri>?locale=<locale> answering a JSON object {"Version":"x.y"} with an optional localized
 * "Message", and compares it, part by part, with the installed versionName. When the backend's
 * version is newer it shows a dialog offering the store page and calls onSuccess(true), then
 * onAlertDialogDismissed() when the dialog closes; otherwise it calls onSuccess(false). A network
 * error, an error status or an answer it cannot compare ends in onFailure. Callbacks run on the
 * main thread.
 */
package com.versioncheck.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class VersionChecker {

    private static final int TIMEOUT_MILLIS = 10000;

    public interface VersionCheckCallback {
        void onSuccess(boolean forceCheck);

        void onFailure(Exception exception);

        void onAlertDialogDismissed();
    }

    public static void checkVersion(final Activity activity, final String uri, final String locale,
                                    final VersionCheckCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = new JSONObject(get(uri + (uri.contains("?") ? "&" : "?")
                            + "locale=" + URLEncoder.encode(locale, "UTF-8")));
                    final String newestVersion = answer.getString("Version");
                    final String message = answer.optString("Message", "");
                    String installedVersion = activity.getPackageManager()
                            .getPackageInfo(activity.getPackageName(), 0).versionName;
                    final boolean isNewer = compareVersions(newestVersion, installedVersion) > 0;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isNewer) {
                                showUpdateDialog(activity, newestVersion, message, callback);
                            }
                            callback.onSuccess(isNewer);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Compares dotted versions by their numeric parts; text after a space is ignored and missing
     * parts count as 0, so "2.10" is newer than "2.9" and "2.3" equals "2.3.0 beta".
     */
    static int compareVersions(String first, String second) {
        String[] firstParts = first.trim().split(" ")[0].split("\\.");
        String[] secondParts = second.trim().split(" ")[0].split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            int a = i < firstParts.length ? Integer.parseInt(firstParts[i]) : 0;
            int b = i < secondParts.length ? Integer.parseInt(secondParts[i]) : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    private static String get(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("Version check failed with HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static void showUpdateDialog(final Activity activity, String newestVersion, String message,
                                         final VersionCheckCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(message.isEmpty() ? "Version " + newestVersion + " is available." : message)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("Later", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        callback.onAlertDialogDismissed();
                    }
                })
                .show();
    }
}
