/*
 * Dagger factory that builds a UserSettingsBO. On each get it pulls a UserSettingsRepository from
 * its provider and passes it to ApplicationModule, which wraps it in a new business object. A null
 * result throws NullPointerException.
 */
package net.norlanex.bsm.apparkbcncore.di.module;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.norlanex.bsm.apparkbcncore.domain.business.UserSettingsBO;
import net.norlanex.bsm.apparkbcncore.domain.repository.UserSettingsRepository;

public final class ApplicationModule_ProvideSettingsBOFactory implements Factory<UserSettingsBO> {
  private final ApplicationModule module;

  private final Provider<UserSettingsRepository> repositoryProvider;

  public ApplicationModule_ProvideSettingsBOFactory(
      ApplicationModule module, Provider<UserSettingsRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UserSettingsBO get() {
    // The provider is queried on every call, so whether business objects share one repository
    // depends on that provider.
    UserSettingsBO provided = module.provideSettingsBO(repositoryProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<UserSettingsBO> create(
      ApplicationModule module, Provider<UserSettingsRepository> repositoryProvider) {
    return new ApplicationModule_ProvideSettingsBOFactory(module, repositoryProvider);
  }
}
