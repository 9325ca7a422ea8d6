/*
 * Dagger factory that binds UserSettingsRepository to its implementation. On each get it takes a
 * UserSettingsRepositoryImpl from the provider and returns it through ApplicationModule unchanged,
 * typed as the interface. A null result throws NullPointerException.
 */
package net.norlanex.bsm.apparkbcncore.di.module;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.norlanex.bsm.apparkbcncore.dataaccess.repository.UserSettingsRepositoryImpl;
import net.norlanex.bsm.apparkbcncore.domain.repository.UserSettingsRepository;

public final class ApplicationModule_ProvideSettingsRepositoryFactory implements Factory<UserSettingsRepository> {
  private final ApplicationModule module;

  private final Provider<UserSettingsRepositoryImpl> repositoryProvider;

  public ApplicationModule_ProvideSettingsRepositoryFactory(
      ApplicationModule module, Provider<UserSettingsRepositoryImpl> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UserSettingsRepository get() {
    // The module returns the same object it receives, so the repository's lifetime is whatever the
    // implementation provider gives.
    UserSettingsRepository provided = module.provideSettingsRepository(repositoryProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<UserSettingsRepository> create(
      ApplicationModule module, Provider<UserSettingsRepositoryImpl> repositoryProvider) {
    return new ApplicationModule_ProvideSettingsRepositoryFactory(module, repositoryProvider);
  }
}
