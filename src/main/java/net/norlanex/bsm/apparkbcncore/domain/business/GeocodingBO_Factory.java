package net.norlanex.bsm.apparkbcncore.domain.business;

import d.b.a_2;

import net.norlanex.bsm.apparkbcncore.domain.repository.GeocodingRepository;

public final class GeocodingBO_Factory implements a_2<GeocodingBO> {
  private final f.a.a_2<GeocodingRepository> repositoryProvider;

  public GeocodingBO_Factory(f.a.a_2<GeocodingRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GeocodingBO get() {
    return new GeocodingBO(repositoryProvider.get());
  }

  public static a_2<GeocodingBO> create(f.a.a_2<GeocodingRepository> repositoryProvider) {
    return new GeocodingBO_Factory(repositoryProvider);
  }
}
