/*
 * Supplies the Retrofit instance for SIU calls by passing a Gson, an OkHttpClient and a base URL
 * string from their providers to SiuModule.provideSiuRetrofit. The values are pulled in that order
 * on each get() call, and a null result is rejected with NullPointerException.
 */
package net.norlanex.bsm.apparkbcncore.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class SiuModule_ProvideSiuRetrofitFactory implements Factory<Retrofit> {
  private final SiuModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> clientProvider;

  /**
   * The base URL comes from a plain String provider, so the string used is whatever the graph
   * binds for that provider.
   */
  private final Provider<String> baseUrlProvider;

  public SiuModule_ProvideSiuRetrofitFactory(
      SiuModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<String> baseUrlProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  /**
   * No instance is retained; each call repeats the module call with freshly fetched arguments.
   */
  @Override
  public Retrofit get() {
    Retrofit provided =
        module.provideSiuRetrofit(
            gsonProvider.get(), clientProvider.get(), baseUrlProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Retrofit> create(
      SiuModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<String> baseUrlProvider) {
    return new SiuModule_ProvideSiuRetrofitFactory(
        module, gsonProvider, clientProvider, baseUrlProvider);
  }
}
