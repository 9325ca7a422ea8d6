/*
 * Dagger factory that builds a GeocodingBO. On each get it obtains a GeocodingRepository from the
 * provider, and SiuModule wraps it in a new business object. The provider is called every time,
 * and this factory stores neither the repository nor the result. A null result throws
 * NullPointerException.
 */
package net.norlanex.bsm.apparkbcncore.di.module;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.norlanex.bsm.apparkbcncore.domain.business.GeocodingBO;
import net.norlanex.bsm.apparkbcncore.domain.repository.GeocodingRepository;

public final class SiuModule_ProvideGeocodingBOFactory implements Factory<GeocodingBO> {
  private final SiuModule module;

  private final Provider<GeocodingRepository> repositoryProvider;

  public SiuModule_ProvideGeocodingBOFactory(
      SiuModule module, Provider<GeocodingRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GeocodingBO get() {
    GeocodingBO provided = module.provideGeocodingBO(repositoryProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<GeocodingBO> create(
      SiuModule module, Provider<GeocodingRepository> repositoryProvider) {
    return new SiuModule_ProvideGeocodingBOFactory(module, repositoryProvider);
  }
}
