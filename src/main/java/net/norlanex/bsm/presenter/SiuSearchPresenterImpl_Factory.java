/*
 * Factory that creates a new SiuSearchPresenterImpl on each get, passing in the geocoding
 * dependency taken from its provider at that moment.
 */
package net.norlanex.bsm.presenter;

import d.b.a_2;

import net.norlanex.bsm.apparkbcncore.domain.business.GeocodingBO;

public final class SiuSearchPresenterImpl_Factory implements a_2<SiuSearchPresenterImpl> {
  private final f.a.a_2<GeocodingBO> geocodingBOProvider;

  public SiuSearchPresenterImpl_Factory(f.a.a_2<GeocodingBO> geocodingBOProvider) {
    this.geocodingBOProvider = geocodingBOProvider;
  }

  @Override
  public SiuSearchPresenterImpl get() {
    return new SiuSearchPresenterImpl(geocodingBOProvider.get());
  }

  /**
   * Only stores the provider; nothing is fetched until get is called.
   */
  public static a_2<SiuSearchPresenterImpl> create(f.a.a_2<GeocodingBO> geocodingBOProvider) {
    return new SiuSearchPresenterImpl_Factory(geocodingBOProvider);
  }
}
