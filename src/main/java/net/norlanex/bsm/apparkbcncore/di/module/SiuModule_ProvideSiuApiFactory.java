/*
 * Supplies the SiuApi by handing the Retrofit instance from retrofitProvider to
 * SiuModule.provideSiuApi on each get() call. It throws NullPointerException if the module returns
 * null.
 */
package net.norlanex.bsm.apparkbcncore.di.module;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

import net.norlanex.bsm.apparkbcncore.dataaccess.api.SiuApi;

public final class SiuModule_ProvideSiuApiFactory implements Factory<SiuApi> {
  private final SiuModule module;

  private final Provider<Retrofit> retrofitProvider;

  public SiuModule_ProvideSiuApiFactory(SiuModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * The Retrofit provider is queried on every call, so whether one Retrofit instance or several
   * are used depends on that provider.
   */
  @Override
  public SiuApi get() {
    SiuApi provided = module.provideSiuApi(retrofitProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SiuApi> create(
      SiuModule module, Provider<Retrofit> retrofitProvider) {
    return new SiuModule_ProvideSiuApiFactory(module, retrofitProvider);
  }
}
