/*
 * Dagger factory for the configurations business object. Each get() pulls a repository from its
 * provider and hands it to the module, which wraps it in a new SiuConfigurationsBO.
 */
package net.norlanex.bsm.di.module;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.norlanex.bsm.domain.business.SiuConfigurationsBO;
import net.norlanex.bsm.domain.repository.SiuConfigurationsRepository;

public final class SiuConfigurationsModule_ProvideSiuConfigurationsBOFactory implements Factory<SiuConfigurationsBO> {
  private final SiuConfigurationsModule module;

  private final Provider<SiuConfigurationsRepository> repositoryProvider;

  public SiuConfigurationsModule_ProvideSiuConfigurationsBOFactory(SiuConfigurationsModule module, Provider<SiuConfigurationsRepository> repositoryProvider) {  
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override 
  public SiuConfigurationsBO get() {  
    // The repository is resolved before the module is called. Any exception from the repository
    // provider, or from the API and Retrofit providers behind it, therefore surfaces from this
    // get().
    SiuConfigurationsBO provided = module.provideSiuConfigurationsBO(repositoryProvider.get());
    // A null result raises a NullPointerException here rather than reaching the caller.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SiuConfigurationsBO> create(SiuConfigurationsModule module, Provider<SiuConfigurationsRepository> repositoryProvider) {  
    return new SiuConfigurationsModule_ProvideSiuConfigurationsBOFactory(module, repositoryProvider);
  }
}
