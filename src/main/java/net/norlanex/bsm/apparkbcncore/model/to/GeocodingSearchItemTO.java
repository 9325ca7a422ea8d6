/*
 * Immutable search result holding an item id, a display title, latitude and longitude, and a
 * drawable resource id, all fixed in the constructor. It is Serializable, so it can travel through
 * a Bundle or Intent. The boxed Integer and Double fields accept null, and nothing here checks
 * them.
 */
package net.norlanex.bsm.apparkbcncore.model.to;

import android.support.annotation.DrawableRes;

import java.io.Serializable;

/**
 * Geocoding search result object.
 */
public class GeocodingSearchItemTO implements Serializable {

    private final Integer mItemId;
    private final String mSearchTitle;
    private final Double mLatitude;
    private final Double mLongitude;
    private final Integer mResourceId;

    public GeocodingSearchItemTO(Integer itemId, String searchTitle, Double latitude,
            Double longitude, @DrawableRes Integer resourceId) {
        mItemId = itemId;
        mSearchTitle = searchTitle;
        mLatitude = latitude;
        mLongitude = longitude;
        mResourceId = resourceId;
    }

    public Integer getItemId() {
        return mItemId;
    }

    public Double getLatitude() {
        return mLatitude;
    }

    public Double getLongitude() {
        return mLongitude;
    }

    public Integer getResourceId() {
        return mResourceId;
    }

    public String getSearchTitle() {
        return mSearchTitle;
    }
}
