/*
 * Immutable holder for an overview page's header text, drawable resource id and description, all
 * set once in the constructor and read through getters.
 */
package net.norlanex.bsm.ui.to;

import android.support.annotation.DrawableRes;

/**
 * Transfer Object del Overview.
 *
 */
public class OverviewTO {

    private final String mDescriptionText;
    private final String mHeaderText;
    @DrawableRes
    private final int mImageResource;

    /**
     * The argument order is header, image, description, which differs from the field declaration
     * order.
     */
    public OverviewTO(String headerText, @DrawableRes int imageResource, String descriptionText) {
        mHeaderText = headerText;
        mImageResource = imageResource;
        mDescriptionText = descriptionText;
    }

    public String getDescriptionText() {
        return mDescriptionText;
    }

    public String getHeaderText() {
        return mHeaderText;
    }

    public int getImageResource() {
        return mImageResource;
    }
}
