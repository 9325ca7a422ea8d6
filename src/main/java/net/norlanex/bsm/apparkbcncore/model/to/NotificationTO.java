/*
 * Mutable holder for everything needed to build and show one notification: id, title and text,
 * sound, click intent, icon, color, and the auto-cancel and vibrate flags. It is filled either by
 * the full constructor or by the no-arg constructor followed by setters. Neither path validates
 * anything, so null strings, a null intent or a zero drawable id pass straight through to whatever
 * builds the notification. The object keeps a Context reference for as long as it lives.
 */
package net.norlanex.bsm.apparkbcncore.model.to;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Data holder for a notification to be shown.
 */
public class NotificationTO {
    private String mTitle;
    private String mMessage;
    /**
     * Context used when the notification is built; holding it ties that Context's lifetime to this
     * object.
     */
    private Context mContext;
    private int mNotificationId;
    /**
     * Defaults to true only for the no-arg constructor; the full constructor overwrites it with
     * its argument.
     */
    private boolean mAutoCancel = true;
    private Uri mSound;
    private Intent mOpenIntent;
    private int mDrawableId;
    /**
     * No constructor sets this field, so it stays 0 unless setColorCode is called.
     */
    private int colorCode;
    /**
     * Defaults to false when the no-arg constructor is used.
     */
    private boolean mVibrate;

    /*
    * Accessors
    * */
    public int getColorCode() {
        return colorCode;
    }

    public Context getContext() {
        return mContext;
    }

    public int getDrawableId() {
        return mDrawableId;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getNotificationId() {
        return mNotificationId;
    }

    public Intent getOpenIntent() {
        return mOpenIntent;
    }

    public Uri getSound() {
        return mSound;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isAutoCancel() {
        return mAutoCancel;
    }

    public boolean isVibrate() {
        return mVibrate;
    }

    public void setAutoCancel(boolean mAutoCancel) {
        this.mAutoCancel = mAutoCancel;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setDrawableId(int mDrawableId) {
        this.mDrawableId = mDrawableId;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public void setNotificationId(int mNotificationId) {
        this.mNotificationId = mNotificationId;
    }

    public void setOpenIntent(Intent mOpenIntent) {
        this.mOpenIntent = mOpenIntent;
    }

    public void setSound(Uri mSound) {
        this.mSound = mSound;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setVibrate(boolean mVibrate) {
        this.mVibrate = mVibrate;
    }
    /*
    * Constructors
    * */
    /**
     * Constructor.
     * @param notificationId notification id
     * @param context context
     * @param title title
     * @param message message
     * @param sound sound
     * @param openIntent intent opened on click
     * @param drawableId drawable id
     * @param autoCancel whether the notification cancels itself
     * @param vibrate whether the notification vibrates
     */
    public NotificationTO(int notificationId,
        Context context,
        String title,
        String message,
        Uri sound,
        Intent openIntent,
        int drawableId,
        boolean autoCancel,
        boolean vibrate) {

        // Every field except colorCode is assigned here; colorCode keeps its default of 0.
        mNotificationId = notificationId;
        mContext = context;
        mTitle = title;
        mMessage = message;
        mSound = sound;
        mOpenIntent = openIntent;
        mDrawableId = drawableId;
        mAutoCancel = autoCancel;
        mVibrate = vibrate;
    }

    /**
     * Leaves every field at its default (auto-cancel true, vibrate false, ids and color 0,
     * references null) for filling through the setters.
     */
    public NotificationTO() {
    }

}
