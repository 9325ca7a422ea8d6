/*
 * Presenter for address search. It starts with an empty options list and, once the query is long
 * enough, asks geocoding for matching addresses and shows them.
 */
package net.norlanex.bsm.presenter;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.bsm.apparkbcncore.domain.Callback;
import net.norlanex.bsm.apparkbcncore.domain.business.GeocodingBO;
import net.norlanex.bsm.apparkbcncore.model.to.BaseErrorTO;
import net.norlanex.bsm.apparkbcncore.model.to.GeocodingSearchItemTO;
import net.norlanex.bsm.apparkbcncore.presenter.SiuSearchPresenter;
import net.norlanex.bsm.apparkbcncore.view.SiuSearchView;

public class SiuSearchPresenterImpl implements SiuSearchPresenter {

    private SiuSearchView mView;
    private static final int MIN_TEXT_LENGTH = 3;

    private GeocodingBO mGeocodingBO;

    public SiuSearchPresenterImpl(GeocodingBO geocodingBO) {
        mGeocodingBO = geocodingBO;
    }

    @Override
    public void attachView(SiuSearchView view) {
        mView = view;
    }

    @Override
    public void initialize() {
        // Uses mView without a null check, so attachView must be called first.
        mView.showSearchOptions(new ArrayList<GeocodingSearchItemTO>());
    }

    @Override
    public void destroy() {
    }

    @Override
    public void searchAddress(final String text) {
        // The query must be strictly longer than MIN_TEXT_LENGTH: a 3-character query such as abc
        // clears the list, while abcd triggers a lookup. A null query also clears the list.
        if (text != null && text.length() > MIN_TEXT_LENGTH) {
            mGeocodingBO.getAddressesFromText(text, new Callback<List<GeocodingSearchItemTO>>() {
                @Override
                public void onSuccess(List<GeocodingSearchItemTO> result) {
                    // Results are passed on exactly as returned, with no filtering or null check.
                    mView.showSearchOptions(result);
                }

                @Override
                public void onFailure(BaseErrorTO error) {
                    // Failure shows an empty list rather than any error state.
                    mView.showSearchOptions(new ArrayList<GeocodingSearchItemTO>());
                }
            });
        } else {
            mView.showSearchOptions(new ArrayList<GeocodingSearchItemTO>());
        }
    }
}
