package net.norlanex.bsm.apparkbcncore.di.module;

import d.b.a_2;

import net.norlanex.bsm.apparkbcncore.dataaccess.api.SiuApi;
import net.norlanex.bsm.apparkbcncore.dataaccess.mapper.SiuDataMapper;
import net.norlanex.bsm.apparkbcncore.domain.repository.SiuRepository;

public final class SiuModule_ProvideSiuRepositoryFactory
    implements a_2<SiuRepository> {
  private final SiuModule module;

  private final f.a.a_2<SiuApi> apiProvider;

  private final f.a.a_2<SiuDataMapper> mapperProvider;

  public SiuModule_ProvideSiuRepositoryFactory(
      SiuModule module, f.a.a_2<SiuApi> apiProvider, f.a.a_2<SiuDataMapper> mapperProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public SiuRepository get() {
    SiuRepository provided = module.provideSiuRepository(apiProvider.get(), mapperProvider.get());
    // A null repository from the module throws instead of being passed on.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static a_2<SiuRepository> create(
      SiuModule module, f.a.a_2<SiuApi> apiProvider, f.a.a_2<SiuDataMapper> mapperProvider) {
    return new SiuModule_ProvideSiuRepositoryFactory(module, apiProvider, mapperProvider);
  }
}
