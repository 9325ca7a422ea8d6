/*
 * Builds UserSettingsRepositoryImpl for dependency injection from an Application provider, calling
 * it on each get to construct a fresh repository; create is a static shorthand for the
 * constructor.
 */
package net.norlanex.bsm.apparkbcncore.dataaccess.repository;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class UserSettingsRepositoryImpl_Factory implements Factory<UserSettingsRepositoryImpl> {
  private final Provider<Application> applicationProvider;

  public UserSettingsRepositoryImpl_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public UserSettingsRepositoryImpl get() {
    // The Application serves as the repository's Context for reading and writing preferences.
    return new UserSettingsRepositoryImpl(applicationProvider.get());
  }

  public static Factory<UserSettingsRepositoryImpl> create(
      Provider<Application> applicationProvider) {
    return new UserSettingsRepositoryImpl_Factory(applicationProvider);
  }
}
