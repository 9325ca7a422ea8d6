/*
 * Builds a new GeocodingBO on every get() from the repository that repositoryProvider returns at
 * that moment. create is a static shortcut for the constructor.
 */
package net.norlanex.bsm.apparkbcncore.domain.business;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.norlanex.bsm.apparkbcncore.domain.repository.GeocodingRepository;

public final class GeocodingBO_Factory implements Factory<GeocodingBO> {
  private final Provider<GeocodingRepository> repositoryProvider;

  public GeocodingBO_Factory(Provider<GeocodingRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GeocodingBO get() {
    return new GeocodingBO(repositoryProvider.get());
  }

  public static Factory<GeocodingBO> create(Provider<GeocodingRepository> repositoryProvider) {
    return new GeocodingBO_Factory(repositoryProvider);
  }
}
