package net.norlanex.bsm.apparkbcncore.model;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import net.norlanex.bsm.apparkbcncore.R;

/**
 * Enum of two zone types, each pairing a numeric type code (1 for BLUE, 3 for GREEN) with a string
 * resource for its label. from turns a code received from elsewhere into a constant.
 */
public enum SiuSectionType {
	BLUE(1, R.string.blue_zones), GREEN(3, R.string.green_zones);

    @StringRes
    private int mTextResource;

	private int mType;

    SiuSectionType(final int type, @StringRes final int textResource) {
        this.mType = type;
        this.mTextResource = textResource;
    }

    /**
     * Scans values() linearly. Any code other than 1 or 3, for example 2, returns null, so callers
     * must handle that case.
     */
    public static SiuSectionType from(@Nullable final int zoneType) {
        SiuSectionType[] types = SiuSectionType.values();
        for (SiuSectionType aux : types) {
            if (aux.getType() == zoneType) {
                return aux;
            }
        }
        return null;
    }

    /**
     * 
     * @return Returns the text resource of the type.
     */
    @StringRes
    public int getTextResource() {
        return mTextResource;
    }

    /**
     * 
     * @return Returns the zone type.
     */
    public int getType() {
        return mType;
    }
}
