/*
 * Display contract for listing geocoding search results, with two negative result codes for the
 * current location and for selecting one.
 */
package net.norlanex.bsm.apparkbcncore.view;

import java.util.List;

import net.norlanex.bsm.apparkbcncore.model.to.GeocodingSearchItemTO;

public interface SiuSearchView {
    public static final int RESULT_MY_LOCATION = -1;
    public static final int RESULT_SELECT_LOCATION = -2;

    void showSearchOptions(List<GeocodingSearchItemTO> searchItems);
}
