/*
 * Dagger factory that supplies the SIU base URL. On each get it takes a Context from the provider,
 * and SiuModule picks the production, test or development URL string from the current environment.
 * A null result throws NullPointerException.
 */
package net.norlanex.bsm.apparkbcncore.di.module;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SiuModule_ProvideBaseUrlFactory implements Factory<String> {
  private final SiuModule module;

  private final Provider<Context> contextProvider;

  public SiuModule_ProvideBaseUrlFactory(SiuModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    String provided = module.provideBaseUrl(contextProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<String> create(SiuModule module, Provider<Context> contextProvider) {
    return new SiuModule_ProvideBaseUrlFactory(module, contextProvider);
  }
}
