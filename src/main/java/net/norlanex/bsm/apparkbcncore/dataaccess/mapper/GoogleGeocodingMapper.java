/*
 * Converts Android geocoder Address results into GeocodingSearchItemTO objects, one at a time or
 * as a list, keeping only the first address line and the coordinates.
 */
package net.norlanex.bsm.apparkbcncore.dataaccess.mapper;

import android.location.Address;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.bsm.apparkbcncore.di.ActivityScope;
import net.norlanex.bsm.apparkbcncore.model.to.GeocodingSearchItemTO;

@ActivityScope
public class GoogleGeocodingMapper {

    public GeocodingSearchItemTO transform(Address address) {
        String locationName = address.getAddressLine(0);

        return new GeocodingSearchItemTO(null, locationName, address.getLatitude(), address.getLongitude(), null);
    }

    /**
     * Keeps the input order, and an empty input list gives an empty result list.
     */
    public List<GeocodingSearchItemTO> transform(List<Address> addressList) {
        List<GeocodingSearchItemTO> items = new ArrayList<>(addressList.size());

        for (int i = 0; i < addressList.size(); i++) {
            items.add(transform(addressList.get(i)));
        }

        return items;
    }
}
