/*
 * Fetches SIU predictions for a location and time, reusing the last successful prediction while it
 * is still valid. Both public methods check the single cached prediction first. If the check
 * fails, they clear the cache and ask the repository, storing the new result only on success. They
 * differ in the boolean passed to the repository and in logging.
 */
package net.norlanex.bsm.apparkbcncore.domain.business;

import java.util.Calendar;

import net.norlanex.bsm.apparkbcncore.di.ActivityScope;
import net.norlanex.bsm.apparkbcncore.domain.Callback;
import net.norlanex.bsm.apparkbcncore.domain.repository.SiuRepository;
import net.norlanex.bsm.apparkbcncore.helper.LocationHelper;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.apparkbcncore.model.SiuPrediction;
import net.norlanex.bsm.apparkbcncore.model.to.BaseErrorTO;

@ActivityScope
public class SiuBO {

    private final SiuRepository mRepository;
    /**
     * Set only in repository success callbacks and cleared before each new request, so after a
     * failed request nothing is cached.
     */
    private SiuPrediction mCachedPrediction;
    
    private static final String TAG = LogHelper.makeLogTag(SiuBO.class);

    public SiuBO(SiuRepository repository) {
        mRepository = repository;
    }

    /**
     * A cached prediction is reused only if it has not expired, was made for exactly the same
     * predictionTime and lies closer than its own valid distance. Example: with a valid distance
     * of 200, the new point 150 away, the same predictionTime and an unexpired validUntil, it is
     * reused. At 250 away, a new request is made. The distance is in whatever unit
     * LocationHelper.getDistanceBetween returns.
     */
    private boolean cachedPredictionIsValid(double latitude, double longitude, long predictionTime) {
        return mCachedPrediction != null && 
               mCachedPrediction.getValidUntilTime() >= Calendar.getInstance().getTimeInMillis() &&
               mCachedPrediction.getPredictionTime() == predictionTime && 
               LocationHelper.getDistanceBetween(mCachedPrediction.getLatitude(), mCachedPrediction.getLongitude(),
                                                 latitude, longitude) < mCachedPrediction.getValidDistance();
    }
    
    public void getPredictionData(final double latitude, final double longitude, final long predictionTime,
                                  final Callback<SiuPrediction> callback) {
        if (cachedPredictionIsValid(latitude, longitude, predictionTime)) {
            // Logs the remaining validity in milliseconds.
            LogHelper.d(TAG, "Using cached data valid for " + (mCachedPrediction.getValidUntilTime() - Calendar.getInstance().getTimeInMillis()));
            callback.onSuccess(mCachedPrediction);
        } else {
            LogHelper.d(TAG, "Asking for a new prediction");
            // Cleared before the request, so a stale prediction is not served while the request is
            // pending or after it fails.
            mCachedPrediction = null;
            mRepository.getPredictionData(latitude, longitude, predictionTime, new Callback<SiuPrediction>() {
                @Override
                public void onSuccess(SiuPrediction prediction) {
                    mCachedPrediction = prediction;
                    callback.onSuccess(prediction);
                }
                @Override
                public void onFailure(BaseErrorTO error) {
                    callback.onFailure(error);
                }
            }, false);
        }
    }

    /**
     * Same cache-then-request flow as getPredictionData, without logging, passing true to the
     * repository instead of false.
     */
    public void getPredictionDataPolygons(final double latitude, final double longitude, final long predictionTime,
                                          final Callback<SiuPrediction> callback) {
        if (cachedPredictionIsValid(latitude, longitude, predictionTime)) {
            callback.onSuccess(mCachedPrediction);
        } else {
            mCachedPrediction = null;
            mRepository.getPredictionData(latitude, longitude, predictionTime, new Callback<SiuPrediction>() {
                @Override
                public void onSuccess(SiuPrediction prediction) {
                    mCachedPrediction = prediction;
                    callback.onSuccess(prediction);
                }
                @Override
                public void onFailure(BaseErrorTO error) {
                    callback.onFailure(error);
                }
            }, true);
        }
    }
}
