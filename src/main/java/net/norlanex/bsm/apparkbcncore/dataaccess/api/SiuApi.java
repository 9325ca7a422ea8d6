/*
 * Retrofit interface for two JSON POST calls that send the same PredictionRequestDto body and
 * return availability, either as sections or as polygons.
 */
package net.norlanex.bsm.apparkbcncore.dataaccess.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import net.norlanex.bsm.apparkbcncore.dataaccess.dto.PredictionDto;
import net.norlanex.bsm.apparkbcncore.dataaccess.dto.PredictionDtoPolygons;
import net.norlanex.bsm.apparkbcncore.dataaccess.dto.PredictionRequestDto;

/**
 * The first path starts with a slash, so Retrofit resolves it against the host root; the second is
 * resolved relative to the base URL's path.
 */
public interface SiuApi {

    // SIUApparkB
    @Headers("Content-Type: application/json")
    @POST("/SIUApparkB/General.svc/rest/GetAvailability")
    Call<PredictionDto> getPredictionData(@Body PredictionRequestDto predictionRequestDto);

    // SIUAreaDUM
    @Headers("Content-Type: application/json")
    @POST("SIUAreaDUM/General.svc/rest/GetPolygonsAvailability")
    Call<PredictionDtoPolygons> getPredictionDataPolygons(@Body PredictionRequestDto predictionRequestDto);
}
