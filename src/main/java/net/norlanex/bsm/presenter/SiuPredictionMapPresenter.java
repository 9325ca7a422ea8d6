/*
 * Presenter for the SIU prediction map. It loads prediction polygons, then parking configurations,
 * and resolves addresses, pushing each result to an attached view. A prediction load is followed
 * by a configuration load with zone code 0. Only the configuration step hides the loading
 * indicator, so the two loads act as one sequence. All results arrive through asynchronous
 * callbacks and are dropped when no view is attached, which is the case before attachView and
 * after destroy.
 */
package net.norlanex.bsm.presenter;

import java.util.List;

import net.norlanex.bsm.apparkbcncore.domain.Callback;
import net.norlanex.bsm.apparkbcncore.domain.business.GeocodingBO;
import net.norlanex.bsm.apparkbcncore.domain.business.SiuBO;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.apparkbcncore.model.SiuParkingConfiguration;
import net.norlanex.bsm.apparkbcncore.model.SiuPrediction;
import net.norlanex.bsm.apparkbcncore.model.SiuSection;
import net.norlanex.bsm.apparkbcncore.model.SiuSectionType;
import net.norlanex.bsm.apparkbcncore.model.to.BaseErrorTO;
import net.norlanex.bsm.apparkbcncore.model.to.GeocodingSearchItemTO;
import net.norlanex.bsm.apparkbcncore.presenter.SiuPredictionPresenter;
import net.norlanex.bsm.apparkbcncore.view.SiuPredictionView;
import net.norlanex.bsm.domain.business.SiuConfigurationsBO;

/**
 * Presenter for the SIU prediction map.
 */

public class SiuPredictionMapPresenter implements SiuPredictionPresenter {
    private static final String TAG = LogHelper.makeLogTag(SiuPredictionMapPresenter.class);

    /**
     * Null before attachView and after destroy; every callback checks it because responses can
     * arrive after the view is gone.
     */
    private SiuPredictionView mView;

    private final SiuBO mSiuBO;
    private final GeocodingBO mGeocodingBO;
    private final SiuConfigurationsBO mConfigurationsBO;
    private static final int DEFAULT_ZONE_CODE = 0;

    public SiuPredictionMapPresenter(SiuBO siuBO, GeocodingBO geocodingBO, SiuConfigurationsBO configurationsBO) {
        mSiuBO = siuBO;
        mGeocodingBO = geocodingBO;
        mConfigurationsBO = configurationsBO;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void attachView(SiuPredictionView view) {
        mView = view;
    }

    @Override
    public void destroy() {
        mView = null;
    }

    @Override
    public void loadPredictionData(final double latitude, final double longitude, final float accuracy, long timestamp, SiuSectionType desiredType) {
        mSiuBO.getPredictionDataPolygons(latitude, longitude, timestamp, new Callback<SiuPrediction>() {

            @Override
            public void onSuccess(SiuPrediction predictions) {
                if (mView != null) {
                    mView.clearPrediction();
                    // A null or empty section list shows the no-results state instead of drawing
                    // an empty prediction.
                    if (predictions.getSections() == null || predictions.getSections().size() == 0) {
                        mView.showNoResultsFound();
                    } else {
                        mView.showPrediction(predictions);
                    }
                }
                // Runs even when no view is attached, and uses zone code 0 rather than any zone
                // from the prediction.
                loadConfigurationData( latitude,longitude,DEFAULT_ZONE_CODE,accuracy);
            }

            @Override
            public void onFailure(BaseErrorTO error) {
                if (mView != null) {
                    mView.clearPrediction();
                    // The error code RestRequestTimeout selects the timeout message; any other
                    // code gets the generic load error.
                    if ("RestRequestTimeout".equals(error.getCode())) {
                        mView.showLoadTimeoutError();
                    } else {
                        mView.showLoadError();
                    }
                    // On failure, the configuration load is chained only while a view is attached.
                    loadConfigurationData( latitude,longitude,DEFAULT_ZONE_CODE,accuracy);
                }
            }
        });
    }

    @Override
    public void loadConfigurationData(double latitude, double longitude, int zoneCode, float accuracy) {
        // Both outcomes call hideLoadingPrediction, so this step is where the loading indicator is
        // hidden, whatever the result.
        mConfigurationsBO.getConfigurations(latitude, longitude, zoneCode, accuracy, new Callback<List<SiuParkingConfiguration>>() {

            @Override
            public void onSuccess(List<SiuParkingConfiguration> configurations) {
                if (mView != null) {
                    // A null or empty list skips showConfigurations, but loading is still ended.
                    if (configurations != null && configurations.size() > 0) {
                        mView.showConfigurations(configurations);
                    }
                    mView.hideLoadingPrediction();
                }
            }

            @Override
            public void onFailure(BaseErrorTO error) {
                if (mView != null) {
                    if ("RestRequestTimeout".equals(error.getCode())) {
                        mView.showLoadTimeoutError();
                    } else {
                        mView.showLoadError();
                    }
                    mView.hideLoadingPrediction();
                }
            }
        });
    }

    @Override
    public void loadSectionData(String streetName, SiuSection section) {
        // Needs no remote call: the given street and section go straight to the view, if one is
        // attached.
        if (mView != null) {
            mView.showSectionInformation(streetName, section);
        }
    }

    @Override
    public void loadLocationInformation(double latitude, double longitude) {
        mGeocodingBO.getAddressFromLocation(latitude, longitude, new Callback<GeocodingSearchItemTO>() {

            @Override
            public void onSuccess(GeocodingSearchItemTO result) {
                // A null geocoding result is ignored, and onFailure does nothing, so the shown
                // location text stays as it was.
                if (mView != null && result != null) {
                    mView.showLocationInformation(result.getSearchTitle());
                }
            }

            @Override
            public void onFailure(BaseErrorTO error) {
                //Do nothing
            }
        });
    }
}
