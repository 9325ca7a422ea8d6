/*
 * Creates SiuRepositoryImpl for dependency injection from an API provider and a mapper provider.
 * Each get call fetches both values and builds a new repository, and create is a static shorthand
 * for the constructor.
 */
package net.norlanex.bsm.apparkbcncore.dataaccess.repository;

import dagger.internal.Factory;

import net.norlanex.bsm.apparkbcncore.dataaccess.api.SiuApi;
import net.norlanex.bsm.apparkbcncore.dataaccess.mapper.SiuDataMapper;

import javax.inject.Provider;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class SiuRepositoryImpl_Factory implements Factory<SiuRepositoryImpl> {
  private final Provider<SiuApi> apiProvider;

  private final Provider<SiuDataMapper> mapperProvider;

  // Providers are only stored here and are not queried until get is called.
  public SiuRepositoryImpl_Factory(
      Provider<SiuApi> apiProvider, Provider<SiuDataMapper> mapperProvider) {
    this.apiProvider = apiProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public SiuRepositoryImpl get() {
    return new SiuRepositoryImpl(apiProvider.get(), mapperProvider.get());
  }

  public static Factory<SiuRepositoryImpl> create(
      Provider<SiuApi> apiProvider, Provider<SiuDataMapper> mapperProvider) {
    return new SiuRepositoryImpl_Factory(apiProvider, mapperProvider);
  }
}
