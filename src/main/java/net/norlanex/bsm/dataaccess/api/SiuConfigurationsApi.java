/*
 * Declares the Retrofit endpoint that POSTs a JSON request for nearby parking configurations. The
 * caller passes the request body plus a serialized mobile context, which Retrofit sends in the
 * mobileContext header.
 */
package net.norlanex.bsm.dataaccess.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import net.norlanex.bsm.dao.dto.request.SiuGetNearsConfigurationsRequestDto;
import net.norlanex.bsm.dao.dto.response.SiuGetNearsConfigurationsResponseDto;

public interface SiuConfigurationsApi {

    @POST("/AreaDumCentralServices/Applications/Mobile/Services/MobileParkingService/rest/GetNearsConfigurationsNRA")
    @Headers("Content-Type: application/json")
    Call<SiuGetNearsConfigurationsResponseDto> getNearsConfigurationData(
            @Body final SiuGetNearsConfigurationsRequestDto request,
            @Header("mobileContext") final String mobileContext);
}
