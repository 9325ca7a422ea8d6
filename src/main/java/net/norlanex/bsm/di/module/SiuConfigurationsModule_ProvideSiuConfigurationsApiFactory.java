/*
 * Dagger factory for the configurations API. Each get() asks its provider for a Retrofit instance
 * and lets the module create the API proxy from it.
 */
package net.norlanex.bsm.di.module;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

import net.norlanex.bsm.dataaccess.api.SiuConfigurationsApi;

public final class SiuConfigurationsModule_ProvideSiuConfigurationsApiFactory implements Factory<SiuConfigurationsApi> {
  private final SiuConfigurationsModule module;

  private final Provider<Retrofit> retrofitProvider;

  public SiuConfigurationsModule_ProvideSiuConfigurationsApiFactory(SiuConfigurationsModule module, Provider<Retrofit> retrofitProvider) {  
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override 
  public SiuConfigurationsApi get() {  
    // Base URL, converter and HTTP client all come from the Retrofit instance that
    // retrofitProvider supplies. This factory adds no settings of its own.
    SiuConfigurationsApi provided = module.provideSiuConfigurationsApi(retrofitProvider.get());
    // Null is rejected with a NullPointerException instead of being injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SiuConfigurationsApi> create(SiuConfigurationsModule module, Provider<Retrofit> retrofitProvider) {  
    return new SiuConfigurationsModule_ProvideSiuConfigurationsApiFactory(module, retrofitProvider);
  }
}
