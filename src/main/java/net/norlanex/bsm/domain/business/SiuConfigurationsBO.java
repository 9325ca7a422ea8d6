/*
 * Business-layer entry for fetching parking configurations near a coordinate. It forwards the
 * query to the repository and relays the asynchronous outcome through a callback typed on List
 * rather than ArrayList.
 */
package net.norlanex.bsm.domain.business;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.bsm.apparkbcncore.di.ActivityScope;
import net.norlanex.bsm.apparkbcncore.domain.Callback;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.apparkbcncore.model.SiuParkingConfiguration;
import net.norlanex.bsm.apparkbcncore.model.to.BaseErrorTO;
import net.norlanex.bsm.domain.repository.SiuConfigurationsRepository;

@ActivityScope
public class SiuConfigurationsBO {

	private static final String TAG = LogHelper.makeLogTag(SiuConfigurationsBO.class);

	private final SiuConfigurationsRepository mRepository;

	public SiuConfigurationsBO(SiuConfigurationsRepository repository) {
		mRepository = repository;
	}

	/**
	 * Latitude, longitude, limit and minimum amperage go to the repository unchanged. The result
	 * arrives only through the callback, on whichever thread the repository calls back on.
	 */
	public void getConfigurations(double latitude, double longitude, int limit, float minAmperage, Callback<List<SiuParkingConfiguration>> callback){
		// The anonymous adapter is needed because the repository's callback is typed on ArrayList
		// while the caller's is typed on List. The result object is passed through as is, not
		// copied.
		mRepository.getConfigurationsData(latitude, longitude, limit, minAmperage, new Callback<ArrayList<SiuParkingConfiguration>>() {
			@Override
			public void onFailure(BaseErrorTO error) {
				// Errors reach the caller exactly as the repository reports them, with no wrapping
				// or logging.
				callback.onFailure(error);
			}

			@Override
			public void onSuccess(ArrayList<SiuParkingConfiguration> result) {
				callback.onSuccess(result);
			}
		});
	}

}
