/*
 * Builds SiuConfigurationsRepositoryImpl instances for Dagger, taking the API from an injected
 * Provider.
 */
package net.norlanex.bsm.dataccess.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.norlanex.bsm.dataaccess.api.SiuConfigurationsApi;

public final class SiuConfigurationsRepositoryImpl_Factory
        implements Factory<SiuConfigurationsRepositoryImpl> {
  private final Provider<SiuConfigurationsApi> apiProvider;

  public SiuConfigurationsRepositoryImpl_Factory(Provider<SiuConfigurationsApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public SiuConfigurationsRepositoryImpl get() {
    return new SiuConfigurationsRepositoryImpl(apiProvider.get());
  }

  public static Factory<SiuConfigurationsRepositoryImpl> create(
      Provider<SiuConfigurationsApi> apiProvider) {
    return new SiuConfigurationsRepositoryImpl_Factory(apiProvider);
  }
}
