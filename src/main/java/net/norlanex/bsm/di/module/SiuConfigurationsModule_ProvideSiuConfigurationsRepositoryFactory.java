/*
 * Dagger factory for the configurations repository. Each get() takes an API from its provider and
 * has the module wrap it in a SiuConfigurationsRepositoryImpl.
 */
package net.norlanex.bsm.di.module;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.norlanex.bsm.dataaccess.api.SiuConfigurationsApi;
import net.norlanex.bsm.domain.repository.SiuConfigurationsRepository;

public final class SiuConfigurationsModule_ProvideSiuConfigurationsRepositoryFactory implements Factory<SiuConfigurationsRepository> {
  private final SiuConfigurationsModule module;

  private final Provider<SiuConfigurationsApi> apiProvider;

  public SiuConfigurationsModule_ProvideSiuConfigurationsRepositoryFactory(SiuConfigurationsModule module, Provider<SiuConfigurationsApi> apiProvider) {  
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override 
  public SiuConfigurationsRepository get() {  
    // The API is fetched first, so building a repository also builds, through its provider,
    // whatever Retrofit instance that API depends on.
    SiuConfigurationsRepository provided = module.provideSiuConfigurationsRepository(apiProvider.get());
    // Null is refused with a NullPointerException, so injected repositories are never null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SiuConfigurationsRepository> create(SiuConfigurationsModule module, Provider<SiuConfigurationsApi> apiProvider) {  
    return new SiuConfigurationsModule_ProvideSiuConfigurationsRepositoryFactory(module, apiProvider);
  }
}
