package net.norlanex.bsm.apparkbcncore.domain.business;

import d.b.a_2;

import net.norlanex.bsm.apparkbcncore.domain.repository.SiuRepository;

public final class SiuBO_Factory implements a_2<SiuBO> {
  private final f.a.a_2<SiuRepository> repositoryProvider;

  public SiuBO_Factory(f.a.a_2<SiuRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SiuBO get() {
    // Calls the constructor directly and reads repositoryProvider on every call, so each get
    // yields a new SiuBO with an empty cache.
    return new SiuBO(repositoryProvider.get());
  }

  public static a_2<SiuBO> create(f.a.a_2<SiuRepository> repositoryProvider) {
    return new SiuBO_Factory(repositoryProvider);
  }
}
