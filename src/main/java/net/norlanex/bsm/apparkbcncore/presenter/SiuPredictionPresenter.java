package net.norlanex.bsm.apparkbcncore.presenter;

import net.norlanex.bsm.apparkbcncore.model.SiuSection;
import net.norlanex.bsm.apparkbcncore.model.SiuSectionType;
import net.norlanex.bsm.apparkbcncore.view.SiuPredictionView;

/**
 * Interface for presenting a SiuPrediction view.
 */
public interface SiuPredictionPresenter extends Presenter {

  /**
   * Set the view that interacts with this presenter.
   *
   * @param siuPredictionView View to interact with this presenter.
   */
  void attachView(SiuPredictionView siuPredictionView);

  /**
   * Loads the prediction data for a location.
   *
   * @param latitude      Latitude of the location selected by the user.
   * @param longitude     Longitude of the location selected by the user.
   * @param radius        Perimeter of the area where the search takes place.
   * @param timestamp     Time of the estimation made.
   * @param sectionType   Section type requested.
   */
  void loadPredictionData(double latitude,
                          double longitude,
                          float radius,
                          long timestamp,
                          SiuSectionType sectionType);

  /**
   * Loads the detail of a section.
   *
   * @param id Id of the section.
   * @param sectionSummary Section summary item previously used by the user.
   */
  void loadSectionData(String id, SiuSection sectionSummary);

  /**
   * Loads the information about a location.
   *
   * @param latitude  Current location latitude.
   * @param longitude Current location longitude.
   */
  void loadLocationInformation(double latitude,
                               double longitude);

  /**
   * Loads the configuration data.
   *
   * @param latitude  Current location latitude.
   * @param longitude Current location longitude.
   */
  public void loadConfigurationData(double latitude, double longitude, int scanning_timeout,
      float radius);
}
