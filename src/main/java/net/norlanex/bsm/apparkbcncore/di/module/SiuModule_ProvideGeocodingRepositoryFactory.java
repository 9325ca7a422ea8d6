/*
 * Supplies a GeocodingRepository to the dependency graph by delegating to
 * SiuModule.provideGeocodingRepository. The constructor or create stores the module and five
 * providers. Each get() call pulls a value from every provider, in the order application,
 * geocoder, mapper, executor and handler. It passes them to the module and rejects a null result.
 */
package net.norlanex.bsm.apparkbcncore.di.module;

import android.app.Application;
import android.location.Geocoder;
import android.os.Handler;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.norlanex.bsm.apparkbcncore.dataaccess.executor.JobExecutor;
import net.norlanex.bsm.apparkbcncore.dataaccess.mapper.GoogleGeocodingMapper;
import net.norlanex.bsm.apparkbcncore.domain.repository.GeocodingRepository;

public final class SiuModule_ProvideGeocodingRepositoryFactory
    implements Factory<GeocodingRepository> {
  private final SiuModule module;

  /**
   * Each provider is read once per get() call, so whether these dependencies are shared is decided
   * by how the providers themselves are scoped.
   */
  private final Provider<Application> appProvider;

  private final Provider<Geocoder> geocoderProvider;

  private final Provider<GoogleGeocodingMapper> mapperProvider;

  private final Provider<JobExecutor> executorServiceProvider;

  private final Provider<Handler> postExecutionHandlerProvider;

  public SiuModule_ProvideGeocodingRepositoryFactory(
      SiuModule module,
      Provider<Application> appProvider,
      Provider<Geocoder> geocoderProvider,
      Provider<GoogleGeocodingMapper> mapperProvider,
      Provider<JobExecutor> executorServiceProvider,
      Provider<Handler> postExecutionHandlerProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.geocoderProvider = geocoderProvider;
    this.mapperProvider = mapperProvider;
    this.executorServiceProvider = executorServiceProvider;
    this.postExecutionHandlerProvider = postExecutionHandlerProvider;
  }

  /**
   * Nothing is cached here: every call asks the module again and returns whatever object that
   * module method produces.
   */
  @Override
  public GeocodingRepository get() {
    GeocodingRepository provided =
        module.provideGeocodingRepository(
            appProvider.get(),
            geocoderProvider.get(),
            mapperProvider.get(),
            executorServiceProvider.get(),
            postExecutionHandlerProvider.get());
    // A null from the module becomes a NullPointerException here, so users of the repository never
    // receive null from this factory.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static shortcut equivalent to the constructor; its arguments are stored without any checks.
   */
  public static Factory<GeocodingRepository> create(
      SiuModule module,
      Provider<Application> appProvider,
      Provider<Geocoder> geocoderProvider,
      Provider<GoogleGeocodingMapper> mapperProvider,
      Provider<JobExecutor> executorServiceProvider,
      Provider<Handler> postExecutionHandlerProvider) {
    return new SiuModule_ProvideGeocodingRepositoryFactory(
        module,
        appProvider,
        geocoderProvider,
        mapperProvider,
        executorServiceProvider,
        postExecutionHandlerProvider);
  }
}
