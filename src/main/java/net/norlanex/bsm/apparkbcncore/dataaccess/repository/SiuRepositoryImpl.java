/*
 * Requests parking prediction data from SiuApi with Retrofit's asynchronous enqueue and converts
 * the reply into a SiuPrediction. The usePolygons flag chooses between two endpoints whose replies
 * are handled the same way. The request carries the position and the prediction time in seconds. A
 * successful body becomes a SiuPrediction with its validity time converted back to milliseconds
 * and its sections mapped through SiuDataMapper. Every failure reaches the callback as a
 * RestResponseErrorTO.
 */
package net.norlanex.bsm.apparkbcncore.dataaccess.repository;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

import net.norlanex.bsm.apparkbcncore.dataaccess.api.SiuApi;
import net.norlanex.bsm.apparkbcncore.dataaccess.dto.PredictionDto;
import net.norlanex.bsm.apparkbcncore.dataaccess.dto.PredictionDtoPolygons;
import net.norlanex.bsm.apparkbcncore.dataaccess.dto.PredictionRequestDto;
import net.norlanex.bsm.apparkbcncore.dataaccess.mapper.SiuDataMapper;
import net.norlanex.bsm.apparkbcncore.di.ActivityScope;
import net.norlanex.bsm.apparkbcncore.domain.Callback;
import net.norlanex.bsm.apparkbcncore.domain.repository.SiuRepository;
import net.norlanex.bsm.apparkbcncore.model.SiuPrediction;
import net.norlanex.bsm.apparkbcncore.model.to.RestResponseErrorTO;

@ActivityScope
public class SiuRepositoryImpl implements SiuRepository {

    private static final String ERROR_MESSAGE_UNKNOWN = "Unknown";
    private static final String ERROR_MESSAGE_TIMEOUT = "Timeout";

    private final SiuApi mApi;
    private final SiuDataMapper mMapper;

    public SiuRepositoryImpl(SiuApi api, SiuDataMapper mapper) {
        mApi = api;
        mMapper = mapper;
    }

    @Override
    public void getPredictionData(final double latitude, final double longitude, final long predictionTimeMillis, final Callback<SiuPrediction> callback, boolean usePolygons) {

        if (usePolygons) {
            mApi.getPredictionDataPolygons(new PredictionRequestDto(latitude, longitude,
                    TimeUnit.MILLISECONDS.toSeconds(predictionTimeMillis))).enqueue(new retrofit2.Callback<PredictionDtoPolygons>() {
                @Override
                public void onResponse(Call<PredictionDtoPolygons> call, Response<PredictionDtoPolygons> response) {
                    // A non-2xx status or a missing body is reported as a failure that carries the
                    // HTTP status code.
                    if (response.isSuccessful() && response.body() != null) {
                        // The validity time from the server is in seconds and is multiplied by
                        // 1000, so 60 becomes 60000.
                        SiuPrediction prediction = new SiuPrediction(TimeUnit.SECONDS.toMillis(response.body().getValidUntilDateSeconds()),
                                response.body().getValidRadius(), mMapper.transformSections(response.body().getSections()),
                                latitude, longitude, predictionTimeMillis);
                        callback.onSuccess(prediction);
                    } else {
                        callback.onFailure(new RestResponseErrorTO(ERROR_MESSAGE_UNKNOWN, "RestRequestError", response.code()));
                    }
                }

                @Override
                public void onFailure(Call<PredictionDtoPolygons> call, Throwable t) {
                    RestResponseErrorTO error;

                    // Transport failures with no HTTP reply are mapped to 408 for a timeout and to
                    // 500 for anything else.
                    if (t instanceof SocketTimeoutException) {
                        error = new RestResponseErrorTO(ERROR_MESSAGE_TIMEOUT, "RestRequestTimeout", 408);
                    } else {
                        error = new RestResponseErrorTO(ERROR_MESSAGE_UNKNOWN, "RestRequestError", 500);
                    }

                    callback.onFailure(error);
                }
            });
        } else {
            // Same flow as the polygon branch, with PredictionDto in place of
            // PredictionDtoPolygons.
            mApi.getPredictionData(new PredictionRequestDto(latitude, longitude,
                    TimeUnit.MILLISECONDS.toSeconds(predictionTimeMillis))).enqueue(new retrofit2.Callback<PredictionDto>() {
                @Override
                public void onResponse(Call<PredictionDto> call, Response<PredictionDto> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        SiuPrediction prediction = new SiuPrediction(TimeUnit.SECONDS.toMillis(response.body().getValidUntilDateSeconds()),
                                response.body().getValidRadius(), mMapper.transformSections(response.body().getSections()),
                                latitude, longitude, predictionTimeMillis);
                        callback.onSuccess(prediction);
                    } else {
                        // The error code is the server's actual status, unlike the fixed 408 or
                        // 500 used for transport failures.
                        callback.onFailure(new RestResponseErrorTO(ERROR_MESSAGE_UNKNOWN, "RestRequestError", response.code()));
                    }
                }

                @Override
                public void onFailure(Call<PredictionDto> call, Throwable t) {
                    RestResponseErrorTO error;

                    if (t instanceof SocketTimeoutException) {
                        error = new RestResponseErrorTO(ERROR_MESSAGE_TIMEOUT, "RestRequestTimeout", 408);
                    } else {
                        error = new RestResponseErrorTO(ERROR_MESSAGE_UNKNOWN, "RestRequestError", 500);
                    }

                    callback.onFailure(error);
                }
            });
        }
    }
}
