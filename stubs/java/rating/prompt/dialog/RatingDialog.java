/*
 * Stand-in for the rating-prompt library's RatingDialog, which no served artifact provides. Written
 * from its caller (MainScreenActivity.askForRating: new RatingDialog(activity), setMessage with the
 * address of the app's rating page for the current environment, setListener, show). It is a small
 * dialog asking the user to rate the app: the positive button opens the address given to
 * setMessage, the neutral one leaves it for later, the negative one declines. Each button reports
 * to the listener the caller sets; an address that nothing can open is reported as an error.
 */
package rating.prompt.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class RatingDialog {

    public interface RatingDialogListener {
        void handleError();

        void handleNeutral();

        void handlePositive();

        void handleNegative();
    }

    private final Context mContext;
    private String mMessage;
    private RatingDialogListener mListener;

    public RatingDialog(Context context) {
        mContext = context;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setListener(RatingDialogListener listener) {
        mListener = listener;
    }

    public void show() {
        new AlertDialog.Builder(mContext)
                .setMessage(mMessage)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mMessage)));
                            if (mListener != null) {
                                mListener.handlePositive();
                            }
                        } catch (ActivityNotFoundException e) {
                            if (mListener != null) {
                                mListener.handleError();
                            }
                        }
                    }
                })
                .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.handleNeutral();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.handleNegative();
                        }
                    }
                })
                .show();
    }
}
