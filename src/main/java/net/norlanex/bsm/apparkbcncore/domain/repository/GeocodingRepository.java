package net.norlanex.bsm.apparkbcncore.domain.repository;

import java.util.List;

import net.norlanex.bsm.apparkbcncore.domain.Callback;
import net.norlanex.bsm.apparkbcncore.model.to.GeocodingSearchItemTO;

/**
 * Interface which describes a geocoding repository/module
 */
public interface GeocodingRepository {

    /**
     * Gets possible matches for the given free text within the address field
     *
     * @param freeText text to search for
     * @param listener callback to give the list of options to
     */
    void getAddressOptions(String freeText, final Callback<List<GeocodingSearchItemTO>> listener);

    /**
     * Gets the current address selected
     *
     * @param latitude location latitude
     * @param longitude location longitude
     * @param listener callback to give result address to
     */
    void getAddressFromLocation(double latitude, double longitude, Callback<GeocodingSearchItemTO> listener);

}
