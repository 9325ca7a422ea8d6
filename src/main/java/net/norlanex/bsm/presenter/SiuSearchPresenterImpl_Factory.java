/*
 * Factory that creates a new SiuSearchPresenterImpl on each get, passing in the geocoding
 * dependency taken from its provider at that moment.
 */
package net.norlanex.bsm.presenter;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.norlanex.bsm.apparkbcncore.domain.business.GeocodingBO;

public final class SiuSearchPresenterImpl_Factory implements Factory<SiuSearchPresenterImpl> {
  private final Provider<GeocodingBO> geocodingBOProvider;

  public SiuSearchPresenterImpl_Factory(Provider<GeocodingBO> geocodingBOProvider) {
    this.geocodingBOProvider = geocodingBOProvider;
  }

  @Override
  public SiuSearchPresenterImpl get() {
    return new SiuSearchPresenterImpl(geocodingBOProvider.get());
  }

  /**
   * Only stores the provider; nothing is fetched until get is called.
   */
  public static Factory<SiuSearchPresenterImpl> create(Provider<GeocodingBO> geocodingBOProvider) {
    return new SiuSearchPresenterImpl_Factory(geocodingBOProvider);
  }
}
