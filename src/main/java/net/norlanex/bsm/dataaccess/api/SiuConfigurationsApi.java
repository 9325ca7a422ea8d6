package net.norlanex.bsm.dataaccess.api;

import k.q.h_2;
import k.q.l;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;

import net.norlanex.bsm.dao.dto.request.SiuGetNearsConfigurationsRequestDto;
import net.norlanex.bsm.dao.dto.response.SiuGetNearsConfigurationsResponseDto;

/**
 * Each call returns a fresh Call that the caller must enqueue or execute itself. The mobile
 * context travels as a serialized JSON string beside the request body.
 */
public interface SiuConfigurationsApi {

    @l("/AreaDumCentralServices/Applications/Mobile/Services/MobileParkingService/rest/GetNearsConfigurationsNRA")
    @Headers("Content-Type: application/json")
    Call<SiuGetNearsConfigurationsResponseDto> getNearsConfigurationData(
            @Body final SiuGetNearsConfigurationsRequestDto request,
            @h_2("mobileContext") final String mobileContext);
}
