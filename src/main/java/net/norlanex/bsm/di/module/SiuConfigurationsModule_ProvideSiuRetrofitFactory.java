/*
 * Dagger factory for the Retrofit instance behind the configurations API. Each get() collects a
 * Gson, an OkHttpClient and a base URL from three providers and lets the module assemble them into
 * a Retrofit.
 */
package net.norlanex.bsm.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class SiuConfigurationsModule_ProvideSiuRetrofitFactory implements Factory<Retrofit> {
  private final SiuConfigurationsModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<String> baseUrlProvider;

  /**
   * Holds one provider per argument of the module method, so the values are resolved on each get()
   * rather than at construction.
   */
  public SiuConfigurationsModule_ProvideSiuRetrofitFactory(SiuConfigurationsModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider, Provider<String> baseUrlProvider) {  
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override 
  public Retrofit get() {  
    // Arguments are resolved in this order: Gson, client, base URL. The base URL provider in turn
    // needs a Context, so all of these must be bound for this call to succeed.
    Retrofit provided = module.provideSiuRetrofit(gsonProvider.get(), clientProvider.get(), baseUrlProvider.get());
    // A null Retrofit raises a NullPointerException here rather than failing later when the API is
    // created.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Retrofit> create(SiuConfigurationsModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider, Provider<String> baseUrlProvider) {  
    return new SiuConfigurationsModule_ProvideSiuRetrofitFactory(module, gsonProvider, clientProvider, baseUrlProvider);
  }
}
