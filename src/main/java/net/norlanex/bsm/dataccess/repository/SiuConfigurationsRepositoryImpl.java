/*
 * Fetches nearby parking configurations asynchronously and reports the outcome through the domain
 * Callback. getConfigurationsData wraps its arguments into a request DTO, serializes a new
 * MobileContext for the header, and enqueues the Retrofit call. Successful bodies pass their
 * result list on, and every failure path is turned into a RestResponseErrorTO.
 */
package net.norlanex.bsm.dataccess.repository;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import net.norlanex.bsm.apparkbcncore.di.ActivityScope;
import net.norlanex.bsm.apparkbcncore.domain.Callback;
import net.norlanex.bsm.apparkbcncore.model.SiuParkingConfiguration;
import net.norlanex.bsm.apparkbcncore.model.to.RestResponseErrorTO;
import net.norlanex.bsm.bo.ConfigurationsRequest;
import net.norlanex.bsm.bo.MobileContext;
import net.norlanex.bsm.dao.dto.request.SiuGetNearsConfigurationsRequestDto;
import net.norlanex.bsm.dao.dto.response.SiuGetNearsConfigurationsResponseDto;
import net.norlanex.bsm.dataaccess.api.SiuConfigurationsApi;
import net.norlanex.bsm.domain.repository.SiuConfigurationsRepository;

@ActivityScope
public class SiuConfigurationsRepositoryImpl implements SiuConfigurationsRepository {

    /**
     * These are the message texts placed in RestResponseErrorTO; the timeout message is used only
     * for socket timeouts.
     */
    private static final String ERROR_MESSAGE_TIMEOUT = "Timeout";
    private static final String ERROR_MESSAGE_UNKNOWN = "Unknown";

    private final SiuConfigurationsApi mApi;

    public SiuConfigurationsRepositoryImpl(SiuConfigurationsApi api) {
        this.mApi = api;
    }

    /**
     * Returns as soon as the call is enqueued; later exactly one of callback.onSuccess or
     * callback.onFailure runs for each request.
     */
    @Override
    public void getConfigurationsData(double lat, double log, int count, float maxDistance,
                                      final Callback<ArrayList<SiuParkingConfiguration>> callback) {
        ConfigurationsRequest request = new ConfigurationsRequest(lat, log, count, maxDistance);
        SiuGetNearsConfigurationsRequestDto requestDto = new SiuGetNearsConfigurationsRequestDto(request);
        MobileContext mobileContext = new MobileContext();

        Call<SiuGetNearsConfigurationsResponseDto> call = mApi.getNearsConfigurationData(requestDto, mobileContext.toJSON().toString());

        // Execute the call asynchronously.
        call.enqueue(new retrofit2.Callback<SiuGetNearsConfigurationsResponseDto>() {

            @Override
            public void onFailure(Call<SiuGetNearsConfigurationsResponseDto> call, Throwable t) {
                RestResponseErrorTO errorTO;
                // Only a SocketTimeoutException counts as a timeout and gets code 408. Any other
                // transport failure, such as a refused connection, is reported with code 500 and
                // the Unknown message.
                if (t instanceof SocketTimeoutException) {
                    errorTO = new RestResponseErrorTO(ERROR_MESSAGE_TIMEOUT, "RestRequestTimeout", 408);

                } else {
                    errorTO = new RestResponseErrorTO(ERROR_MESSAGE_UNKNOWN, "RestRequestError", 500);
                }

                callback.onFailure(errorTO);
            }

            @Override
            public void onResponse(Call<SiuGetNearsConfigurationsResponseDto> call, Response<SiuGetNearsConfigurationsResponseDto> response) {
                // A non-2xx status, or a 2xx with no body, goes to the else branch with the real
                // HTTP code. For example, a 404 reply becomes an Unknown error with code 404, and
                // a 204 with an empty body is reported as a failure with code 204.
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body().getGetNearsConfigurationsResult());

                } else {
                    callback.onFailure(new RestResponseErrorTO(ERROR_MESSAGE_UNKNOWN, "RestRequestError", response.code()));
                }
            }
        });
    }
}
