package net.norlanex.bsm.apparkbcncore.domain.repository;

import net.norlanex.bsm.apparkbcncore.domain.Callback;
import net.norlanex.bsm.apparkbcncore.model.SiuPrediction;

/**
 * Interface which describes a parking prediction data fetcher for a given point
 */
public interface SiuRepository {

    /**
     * Get prediction data for a certain point and time
     *
     * @param latitude - point latitude to check
     * @param longitude - point longitude to check
     * @param timeStamp - timestamp (Date) to check prediction for
     * @param listener - listener which handles the response from the request
     * @param isArrayConvertedToPeriodMode - siu response can be in Array or Period mode
     */
    void getPredictionData(double latitude,
                           double longitude,
                           long timeStamp,
                           Callback<SiuPrediction> listener,
                           boolean isArrayConvertedToPeriodMode);

}
