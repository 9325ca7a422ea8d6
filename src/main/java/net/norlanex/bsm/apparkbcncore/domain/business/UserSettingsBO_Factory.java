package net.norlanex.bsm.apparkbcncore.domain.business;

import d.b.a_2;

import net.norlanex.bsm.apparkbcncore.domain.repository.UserSettingsRepository;

public final class UserSettingsBO_Factory implements a_2<UserSettingsBO> {
  private final f.a.a_2<UserSettingsRepository> repositoryProvider;

  public UserSettingsBO_Factory(f.a.a_2<UserSettingsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UserSettingsBO get() {
    return new UserSettingsBO(repositoryProvider.get());
  }

  public static a_2<UserSettingsBO> create(
      f.a.a_2<UserSettingsRepository> repositoryProvider) {
    return new UserSettingsBO_Factory(repositoryProvider);
  }
}
