/*
 * Supplies SiuRepository by fetching a SiuApi and a SiuDataMapper from their providers and passing
 * both to SiuModule.provideSiuRepository. The API provider is read before the mapper provider. A
 * null result from the module raises NullPointerException instead of being returned.
 */
package net.norlanex.bsm.apparkbcncore.di.module;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.norlanex.bsm.apparkbcncore.dataaccess.api.SiuApi;
import net.norlanex.bsm.apparkbcncore.dataaccess.mapper.SiuDataMapper;
import net.norlanex.bsm.apparkbcncore.domain.repository.SiuRepository;

public final class SiuModule_ProvideSiuRepositoryFactory
    implements Factory<SiuRepository> {
  private final SiuModule module;

  private final Provider<SiuApi> apiProvider;

  private final Provider<SiuDataMapper> mapperProvider;

  public SiuModule_ProvideSiuRepositoryFactory(
      SiuModule module, Provider<SiuApi> apiProvider, Provider<SiuDataMapper> mapperProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.mapperProvider = mapperProvider;
  }

  /**
   * Both providers are consulted on every call, so the repository gets whatever API and mapper
   * instances those providers hand out at that moment.
   */
  @Override
  public SiuRepository get() {
    SiuRepository provided = module.provideSiuRepository(apiProvider.get(), mapperProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SiuRepository> create(
      SiuModule module, Provider<SiuApi> apiProvider, Provider<SiuDataMapper> mapperProvider) {
    return new SiuModule_ProvideSiuRepositoryFactory(module, apiProvider, mapperProvider);
  }
}
