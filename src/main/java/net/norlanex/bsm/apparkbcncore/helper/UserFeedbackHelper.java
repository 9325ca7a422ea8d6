/*
 * Shows short-lived messages to the user. Completion notices, errors and warnings are Toasts built
 * from the Context injected at construction. No-result and persistent errors are Snackbars
 * attached to a View passed in by the caller. The Context is kept for the object's lifetime, but
 * the action colour uses the passed view's own context. Each call builds and shows a new message,
 * and nothing is shared between calls.
 */
package net.norlanex.bsm.apparkbcncore.helper;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import net.norlanex.bsm.apparkbcncore.R;
import net.norlanex.bsm.apparkbcncore.di.ActivityScope;

/**
 * Helper class to show contextual feedback about user actions
 */
@ActivityScope
public class UserFeedbackHelper {
    private Context mContext;

    public UserFeedbackHelper(Context context) {
        mContext = context;
    }

    public void showActionCompletedFeedback(View view, String message) {
        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showCentredError(View view, String message) {
        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);

        // The platform message TextView inside the Toast's default layout is looked up so that
        // multi-line text is centred horizontally as well as the Toast itself.
        TextView v = (TextView) toast.getView().findViewById(android.R.id.message);

        v.setGravity(Gravity.CENTER_HORIZONTAL);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showError(View view, String message) {
        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Unlike the Toast methods, this one shows the message through the given view rather than
     * through the stored Context.
     */
    public void showNoResultsFoundError(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * LENGTH_INDEFINITE keeps the bar on screen until it is dismissed. The action, its colour and
     * the four-line limit are applied only when actionButtonText and confirm are both non-null;
     * otherwise a plain bar with the default line limit is shown.
     */
    public void showStickyError(View view, String message, @Nullable String actionButtonText, @Nullable View.OnClickListener confirm) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);

        if (actionButtonText != null && confirm != null) {
            snackbar.setAction(actionButtonText, confirm);

            snackbar.setActionTextColor(ContextCompat.getColor(view.getContext(), R.color.snackbarActionColor));
            int maxLines = 4;

            // Extend the Snackbar's maxLines property to show more text.
            ViewGroup snackbarLayout = (ViewGroup) snackbar.getView();

            if (snackbarLayout != null) {
                // Only direct TextView children of the Snackbar's view are reached; each gets the
                // larger line limit and loses its padding.
                for (int i = 0; i < snackbarLayout.getChildCount(); i++) {
                    View subView = snackbarLayout.getChildAt(i);

                    if (subView instanceof TextView) {
                        TextView textView = (TextView) subView;
                        textView.setMaxLines(maxLines);
                        textView.setPadding(0,0,0,0);
                    }
                }
            }
        }
        snackbar.show();
    }

    /**
     * A short Toast at the default position, unlike the centred Toasts above.
     */
    public void showWarning(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
