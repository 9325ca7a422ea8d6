/*
 * Dagger factory that builds SiuConfigurationsBO straight through its constructor, using a
 * repository taken from the provider on each get(). Every call therefore creates a new instance.
 */
package net.norlanex.bsm.domain.business;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.norlanex.bsm.domain.repository.SiuConfigurationsRepository;

public final class SiuConfigurationsBO_Factory implements Factory<SiuConfigurationsBO> {
  private final Provider<SiuConfigurationsRepository> repositoryProvider;

  public SiuConfigurationsBO_Factory(Provider<SiuConfigurationsRepository> repositoryProvider) {  
    this.repositoryProvider = repositoryProvider;
  }

  @Override 
  public SiuConfigurationsBO get() {  
    // No null check is needed, since a constructor call cannot yield null.
    return new SiuConfigurationsBO(repositoryProvider.get());
  }

  public static Factory<SiuConfigurationsBO> create(Provider<SiuConfigurationsRepository> repositoryProvider) {  
    return new SiuConfigurationsBO_Factory(repositoryProvider);
  }
}
