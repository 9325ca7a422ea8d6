package net.norlanex.bsm.apparkbcncore.helper;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;

/**
 * Static helpers for views and the display they are shown on.
 */
public final class ViewHelper {

    private ViewHelper() {
        throw new AssertionError("ViewHelper can't be instantiated");
    }

    /**
     * @param display the display to measure
     * @return the display's width in pixels
     */
    public static int getDeviceWidth(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Sets the drawable as the view's background.
     */
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
