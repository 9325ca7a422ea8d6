package net.norlanex.bsm.apparkbcncore.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import net.norlanex.bsm.apparkbcncore.R;
import net.norlanex.bsm.apparkbcncore.listener.OnPermissionRequestCancelled;

public class PermissionHelper {

    /**
     * A shared flag that stops a second rationale dialog while one is already open, across all
     * activities.
     */
    private static boolean isAlertShowing = false;

    private PermissionHelper() {
        throw new AssertionError("PermissionHelper can't be instantiated");
    }

    /**
     * Checks if multiple permissions have already been granted
     *
     * @param context to check for permissions
     * @param permissionsArray permissions to check
     * @return flag that indicates whether all of the permission are granted or not
     */
    public static boolean arePermissionsGranted(Context context, String[] permissionsArray) {
        boolean granted = true;
        // Checks every permission with no early exit. An empty array counts as granted.
        for (int i = 0 ; i < permissionsArray.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissionsArray[i]) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        return granted;
    }

    /**
     * This method asks for the given permissions, first showing the feedback when rationale is needed
     *
     * @param context to use to check for permissions
     * @param permissions to be grated or asked
     * @param feedback to display in alert dialog if permissions are not granted and rationale is needed
     * @param requestCode which is used to identify the request permission result
     */
    public static void askPermissionsOrGiveFeedback(final Activity context, final String[] permissions, String feedback, final int requestCode) {
        // The rationale dialog is only shown when a permission is missing and the system asks for
        // a rationale. Otherwise the request goes straight to the system dialog.
        if (shouldShowRequestPermissionsFeedback(context, permissions) && !isAlertShowing) {
            isAlertShowing = true;
            new AlertDialog.Builder(context)
                    .setMessage(feedback)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is reset after the request so a later call can show the
                            // dialog again.
                            requestPermissions(context, permissions, requestCode);
                            isAlertShowing = false;
                        }
                    })
                    .setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The cancel callback is only sent to activities that implement the
                            // listener.
                            if (context instanceof OnPermissionRequestCancelled) {
                                ((OnPermissionRequestCancelled) context).permissionRequestCancelled(permissions, requestCode);
                            }
                            dialog.dismiss();
                            isAlertShowing = false;
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isAlertShowing = false;
                        }
                    }).show();
        } else {
            requestPermissions(context, permissions, requestCode);
        }
    }

    /**
     * Utility function to calculate if all permissions requested have been granted
     *
     * @param grantResult array of all possible result for a given set of permissions requested
     * @return boolean indicating if all permissions requested have been given
     */
    public static boolean checkAllGranted(int[] grantResult) {
        // An empty result array, which happens when the request is interrupted, returns true.
        for (int grant : grantResult) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void requestPermissions(Activity context, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(context, permissions, requestCode);
    }

    /**
     * True when at least one permission is missing and at least one of them needs a rationale.
     */
    public static boolean shouldShowRequestPermissionsFeedback(Activity context, String[] permissions) {
        boolean arePermissionsGranted = arePermissionsGranted(context, permissions);
        boolean show = false;
        if (!arePermissionsGranted) {
            for (int i = 0 ; i < permissions.length; i++) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(context, permissions[i])) {
                    show = true;
                }
            }
        }
        return show;
    }
}
