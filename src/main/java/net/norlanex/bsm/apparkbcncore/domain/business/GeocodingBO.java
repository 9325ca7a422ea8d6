/*
 * Geocoding use cases that forward straight to the injected GeocodingRepository, which reports
 * results through the given Callback.
 */
package net.norlanex.bsm.apparkbcncore.domain.business;

import android.support.annotation.NonNull;

import java.util.List;

import net.norlanex.bsm.apparkbcncore.di.ActivityScope;
import net.norlanex.bsm.apparkbcncore.domain.Callback;
import net.norlanex.bsm.apparkbcncore.domain.repository.GeocodingRepository;
import net.norlanex.bsm.apparkbcncore.model.to.GeocodingSearchItemTO;

@ActivityScope
public class GeocodingBO {

    private GeocodingRepository mRepository;

    public GeocodingBO(GeocodingRepository repository) {
        mRepository = repository;
    }

    /**
     * Reverse lookup: the repository delivers one GeocodingSearchItemTO for the coordinates, and
     * nothing is checked or transformed here.
     */
    public void getAddressFromLocation(@NonNull double latitude, @NonNull double longitude, Callback<GeocodingSearchItemTO> callback) {
        mRepository.getAddressFromLocation(latitude, longitude, callback);
    }

    /**
     * A text search maps onto the repository's getAddressOptions, which delivers a list of
     * candidate items.
     */
    public void getAddressesFromText(@NonNull String searchText, Callback<List<GeocodingSearchItemTO>> callback) {
        mRepository.getAddressOptions(searchText, callback);
    }
}
