package net.norlanex.bsm.apparkbcncore.di.module;

import d.b.a_2;

import net.norlanex.bsm.apparkbcncore.domain.business.SiuBO;
import net.norlanex.bsm.apparkbcncore.domain.repository.SiuRepository;

/**
 * Creates SiuBO through SiuModule.provideSiuBO, whereas SiuBO_Factory calls the constructor
 * directly.
 */
public final class SiuModule_ProvideSiuBOFactory implements a_2<SiuBO> {
  private final SiuModule module;

  private final f.a.a_2<SiuRepository> repositoryProvider;

  public SiuModule_ProvideSiuBOFactory(
      SiuModule module, f.a.a_2<SiuRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SiuBO get() {
    SiuBO provided = module.provideSiuBO(repositoryProvider.get());
    // The module must never return null here; doing so throws.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static a_2<SiuBO> create(
      SiuModule module, f.a.a_2<SiuRepository> repositoryProvider) {
    return new SiuModule_ProvideSiuBOFactory(module, repositoryProvider);
  }
}
