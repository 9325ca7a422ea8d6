/*
 * Static builders for the app's alert dialogs and toasts. Each dialog is built from a Builder on
 * the caller's context, marked not cancelable, given buttons only when the context is non-null,
 * titled and shown at once. The error variants turn a BSMErrorCodes value into text, falling back
 * to a default message for ErrorUnknown. The toast variants log the text, show a long centered
 * toast on the application context and then move focus to the given view. Only showInfoDialog and
 * showRetryDialog return the dialog they show.
 */
package app.common;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cat.bcn.areadum.R;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.dao.BSMErrorCodes;
import net.norlanex.bsm.dao.dto.ExceptionDto;

public class DialogHelper {

    private static final String tag = LogHelper.makeLogTag(DialogHelper.class);

    /**
     * Throwing here, not only being private, means a reflective call also fails to create an
     * instance.
     */
    private DialogHelper() {
        throw new AssertionError(DialogHelper.class.getCanonicalName()
                + " can't be instantiated");
    }

    /**
     * Shows a title, a message and one accept button. Back and outside taps don't close it, so the
     * button is the only way out. The dialog is returned so the caller can dismiss it in code.
     */
    public static AlertDialog showInfoDialog(String title, String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        // Button labels come from the context's resources, so with a null context the dialog has
        // no buttons.
        if (context != null) {
            builder.setPositiveButton(context.getResources().getString(
                    R.string.dialog_accept), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }

        AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.show();
        return alert;
    }

    /**
     * Accept runs the caller's listener. Cancel, added only when showNegative is true, just closes
     * the dialog.
     */
    public static void showConfirmDialog(String title, String message, Context context, DialogInterface.OnClickListener listener, boolean showNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        if (context != null) {
            builder.setPositiveButton(context.getResources().getString(
                    R.string.dialog_accept), listener);

            if (showNegative) {
                builder.setNegativeButton(context.getResources().getString(
                        R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
            }
        }

        AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.show();
    }

    /**
     * Same buttons as showConfirmDialog, but the positive label is the retry string. It also
     * returns the dialog.
     */
    public static AlertDialog showRetryDialog(String title, String message, Context context, DialogInterface.OnClickListener listener, boolean showNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        if (context != null) {
            builder.setPositiveButton(context.getResources().getString(
                    R.string.dialog_retry), listener);

            if (showNegative) {
                builder.setNegativeButton(context.getResources().getString(
                        R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
            }
        }

        AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.show();
        return alert;
    }

    /**
     * exception must be non-null, because its code is read at once. Any code that fromInt maps to
     * ErrorUnknown shows defaultErrorMessage instead of a description.
     */
    public static void showErrorDialog(ExceptionDto exception, String title, String defaultErrorMessage, Context context) {
        String errorText;

        BSMErrorCodes code = BSMErrorCodes.fromInt(exception.getCode());
        if (code != BSMErrorCodes.ErrorUnknown) {
            errorText = code.getDescription();
        } else {
            errorText = defaultErrorMessage;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(errorText);
        builder.setCancelable(false);
        if (context != null) {
            builder.setPositiveButton(context.getResources().getString(
                    R.string.dialog_accept), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }

        AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.show();
    }

    /**
     * Uses the application context, so it works without an activity. The focus request runs after
     * the toast is shown.
     */
    public static void showErrorToast(EditText textToFocus, String text) {
        AppLogger.logError(tag, text);

        Toast toast = Toast.makeText(ParkingApplication.getAppContext(), text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        if (textToFocus != null) {
            textToFocus.requestFocus();
        }
    }
    /**
     * Same as showErrorDialog, but the caller passes the code directly instead of an exception.
     */
    public static void showCodeErrorDialog(BSMErrorCodes code, String title, String defaultErrorMessage, Context context) {
        String errorText;

        if (code != BSMErrorCodes.ErrorUnknown) {
            errorText = code.getDescription();
        } else {
            errorText = defaultErrorMessage;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(errorText);
        builder.setCancelable(false);
        if (context != null) {
            builder.setPositiveButton(context.getResources().getString(
                    R.string.dialog_accept), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }

        AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.show();
    }

    /**
     * Same as showErrorToast, but it moves focus to a spinner instead of a text field.
     */
    public static void showSpinnerErrorToast(Spinner spinnerToFocus, String text) {
        AppLogger.logError(tag, text);

        Toast toast = Toast.makeText(ParkingApplication.getAppContext(), text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        if (spinnerToFocus != null) {
            spinnerToFocus.requestFocus();
        }
    }

    /**
     * Does nothing, not even logging, unless the build environment is eDev.
     */
    public static void showDebugToast(EditText textToFocus, String text) {

        // Activated only in dev environment
        if (ParkingApplication.getAppEnviroment() == BuildEnvironment.eDev) {
            AppLogger.logError(tag, text);
            Toast toast = Toast.makeText(ParkingApplication.getAppContext(), text, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            if (textToFocus != null) {
                textToFocus.requestFocus();
            }
        }
    }

    /**
     * Builds the same dialog as showConfirmDialog: accept runs the listener, and cancel is
     * optional.
     */
    public static void showActionDialog(String title, String message, Context context, DialogInterface.OnClickListener listener, boolean showNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        if (context != null) {
            builder.setPositiveButton(context.getResources().getString(
                    R.string.dialog_accept), listener);

            if (showNegative) {
                builder.setNegativeButton(context.getResources().getString(
                        R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
            }
        }
        AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.show();
    }

    /**
     * Has no title. It is the only dialog here that back and outside taps can close.
     */
    public static void showCancelableDialog(String message, Context context, DialogInterface.OnClickListener listener, boolean showNegative) {
        AlertDialog.Builder builder = newDialogBuilder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        if (context != null) {
            builder.setPositiveButton(context.getResources().getString(
                    R.string.dialog_accept), listener);

            if (showNegative) {
                builder.setNegativeButton(context.getResources().getString(
                        R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
            }
        }

        AlertDialog alert = builder.create();
        // Set on the built dialog after create, so it overrides the builder's setCancelable(false)
        // above.
        alert.setCancelable(true);
        alert.show();
    }

    /**
     * Same error-text rule as showErrorDialog, but accept runs the caller's listener and cancel is
     * optional.
     */
    public static void showErrorDialogWithListener(ExceptionDto exception, String title, String defaultErrorMessage, Context context, DialogInterface.OnClickListener listener, boolean showNegative) {
        String errorText;

        BSMErrorCodes code = BSMErrorCodes.fromInt(exception.getCode());
        if (code != BSMErrorCodes.ErrorUnknown) {
            errorText = code.getDescription();
        } else {
            errorText = defaultErrorMessage;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(errorText);
        builder.setCancelable(false);

        // Listener for dialog button
        if (context != null) {
            builder.setPositiveButton(context.getResources().getString(
                    R.string.dialog_accept), listener);

            if (showNegative) {
                builder.setNegativeButton(context.getResources().getString(
                        R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
            }
        }

        AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.show();
    }

    /**
     * Takes the code directly. Otherwise it matches showErrorDialogWithListener.
     */
    public static void showCodeErrorDialogWithListener(BSMErrorCodes code, String title, String defaultErrorMessage, Context context, DialogInterface.OnClickListener listener, boolean showNegative) {
        String errorText;

        if (code != BSMErrorCodes.ErrorUnknown) {
            errorText = code.getDescription();
        } else {
            errorText = defaultErrorMessage;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(errorText);
        builder.setCancelable(false);

        // Listener for dialog button
        if (context != null) {
            builder.setPositiveButton(context.getResources().getString(
                    R.string.dialog_accept), listener);

            if (showNegative) {
                builder.setNegativeButton(context.getResources().getString(
                        R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
            }
        }

        AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.show();
    }

    /**
     * Labels and listeners for both buttons come from the caller, and both buttons are added only
     * when the context is non-null.
     */
    public static void showTwoButtonDialog(Context context, String title, String message, String positiveButtonLabel,
                                           DialogInterface.OnClickListener positiveButtonListener,
                                           String negativeButtonLabel,
                                           DialogInterface.OnClickListener negativeButtonListener) {
        AlertDialog.Builder builder = newDialogBuilder(context);
        builder.setMessage(message);
        builder.setCancelable(false);

        if (context != null) {
            builder.setPositiveButton(positiveButtonLabel, positiveButtonListener);
            builder.setNegativeButton(negativeButtonLabel, negativeButtonListener);
        }

        AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.show();
    }

    /**
     * Used by showCancelableDialog and showTwoButtonDialog. It only wraps the Builder constructor.
     */
    private static AlertDialog.Builder newDialogBuilder(Context context) {

        return new AlertDialog.Builder(context);
    }
}
