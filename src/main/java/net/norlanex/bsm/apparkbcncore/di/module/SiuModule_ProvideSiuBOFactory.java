/*
 * Supplies SiuBO by passing the SiuRepository from repositoryProvider to SiuModule.provideSiuBO
 * whenever get() is called. It fails with NullPointerException on a null result.
 */
package net.norlanex.bsm.apparkbcncore.di.module;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.norlanex.bsm.apparkbcncore.domain.business.SiuBO;
import net.norlanex.bsm.apparkbcncore.domain.repository.SiuRepository;

public final class SiuModule_ProvideSiuBOFactory implements Factory<SiuBO> {
  private final SiuModule module;

  private final Provider<SiuRepository> repositoryProvider;

  public SiuModule_ProvideSiuBOFactory(
      SiuModule module, Provider<SiuRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Nothing is kept between calls, so each call yields whatever the module method returns for a
   * freshly fetched repository.
   */
  @Override
  public SiuBO get() {
    SiuBO provided = module.provideSiuBO(repositoryProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SiuBO> create(
      SiuModule module, Provider<SiuRepository> repositoryProvider) {
    return new SiuModule_ProvideSiuBOFactory(module, repositoryProvider);
  }
}
