/*
 * Display contract for a parking prediction screen: loading toggles, three failure states (load
 * error, timeout, no results), and methods to show a prediction, section or location details,
 * parking configurations, or to clear the prediction.
 */
package net.norlanex.bsm.apparkbcncore.view;

import java.util.List;

import net.norlanex.bsm.apparkbcncore.model.SiuParkingConfiguration;
import net.norlanex.bsm.apparkbcncore.model.SiuPrediction;
import net.norlanex.bsm.apparkbcncore.model.SiuSection;

public interface SiuPredictionView {
    void hideLoadingPrediction();
    void showLoadingPrediction();

    void showLoadError();
    void showLoadTimeoutError();
    void showNoResultsFound();

    void showPrediction(SiuPrediction siuPrediction);
    void showSectionInformation(String userLocation, SiuSection siuSection);
    void showLocationInformation(String userLocation);
    void showConfigurations(List<SiuParkingConfiguration> configurations);
    void clearPrediction();
}
