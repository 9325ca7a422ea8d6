/*
 * Creates a new SiuBO for each get() call, so instances produced here do not share SiuBO's
 * prediction cache.
 */
package net.norlanex.bsm.apparkbcncore.domain.business;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.norlanex.bsm.apparkbcncore.domain.repository.SiuRepository;

public final class SiuBO_Factory implements Factory<SiuBO> {
  private final Provider<SiuRepository> repositoryProvider;

  public SiuBO_Factory(Provider<SiuRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SiuBO get() {
    return new SiuBO(repositoryProvider.get());
  }

  public static Factory<SiuBO> create(Provider<SiuRepository> repositoryProvider) {
    return new SiuBO_Factory(repositoryProvider);
  }
}
