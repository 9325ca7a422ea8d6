/*
 * Builds GeocodingRepositoryImpl for dependency injection by holding one Provider per constructor
 * argument. Each get call asks every provider for a value and constructs a new repository. Whether
 * the context, geocoder, mapper, executor and handler are shared between repositories therefore
 * depends on the providers supplied. The static create method is a shorthand for the constructor.
 */
package net.norlanex.bsm.apparkbcncore.dataaccess.repository;

import android.content.Context;
import android.location.Geocoder;
import android.os.Handler;

import dagger.internal.Factory;

import net.norlanex.bsm.apparkbcncore.dataaccess.executor.JobExecutor;
import net.norlanex.bsm.apparkbcncore.dataaccess.mapper.GoogleGeocodingMapper;

import javax.inject.Provider;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class GeocodingRepositoryImpl_Factory implements Factory<GeocodingRepositoryImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Geocoder> geocoderProvider;

  private final Provider<GoogleGeocodingMapper> mapperProvider;

  private final Provider<JobExecutor> executorServiceProvider;

  private final Provider<Handler> postExecutionHandlerProvider;

  // Only stores the providers; no values are fetched until get is called.
  public GeocodingRepositoryImpl_Factory(
      Provider<Context> contextProvider,
      Provider<Geocoder> geocoderProvider,
      Provider<GoogleGeocodingMapper> mapperProvider,
      Provider<JobExecutor> executorServiceProvider,
      Provider<Handler> postExecutionHandlerProvider) {
    this.contextProvider = contextProvider;
    this.geocoderProvider = geocoderProvider;
    this.mapperProvider = mapperProvider;
    this.executorServiceProvider = executorServiceProvider;
    this.postExecutionHandlerProvider = postExecutionHandlerProvider;
  }

  @Override
  public GeocodingRepositoryImpl get() {
    // Values are passed in the order the repository constructor expects: context, geocoder,
    // mapper, executor, then handler.
    return new GeocodingRepositoryImpl(
        contextProvider.get(),
        geocoderProvider.get(),
        mapperProvider.get(),
        executorServiceProvider.get(),
        postExecutionHandlerProvider.get());
  }

  // Returns a new factory each call, so two calls with the same providers give two separate
  // factories.
  public static Factory<GeocodingRepositoryImpl> create(
      Provider<Context> contextProvider,
      Provider<Geocoder> geocoderProvider,
      Provider<GoogleGeocodingMapper> mapperProvider,
      Provider<JobExecutor> executorServiceProvider,
      Provider<Handler> postExecutionHandlerProvider) {
    return new GeocodingRepositoryImpl_Factory(
        contextProvider,
        geocoderProvider,
        mapperProvider,
        executorServiceProvider,
        postExecutionHandlerProvider);
  }
}
