/*
 * Builds a new UserSettingsBO for each get() call, using the repository that repositoryProvider
 * returns at that moment. The static create method is an alternative to the constructor.
 */
package net.norlanex.bsm.apparkbcncore.domain.business;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.norlanex.bsm.apparkbcncore.domain.repository.UserSettingsRepository;

public final class UserSettingsBO_Factory implements Factory<UserSettingsBO> {
  private final Provider<UserSettingsRepository> repositoryProvider;

  public UserSettingsBO_Factory(Provider<UserSettingsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UserSettingsBO get() {
    return new UserSettingsBO(repositoryProvider.get());
  }

  public static Factory<UserSettingsBO> create(
      Provider<UserSettingsRepository> repositoryProvider) {
    return new UserSettingsBO_Factory(repositoryProvider);
  }
}
