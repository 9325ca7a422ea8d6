/*
 * Dagger factory that yields the configuration base URL. On each get() it takes a Context from its
 * provider and passes it to the module, which chooses the URL from the current environment
 * setting.
 */
package net.norlanex.bsm.di.module;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SiuConfigurationsModule_ProvideBaseUrlFactory implements Factory<String> {
  private final SiuConfigurationsModule module;

  private final Provider<Context> contextProvider;

  public SiuConfigurationsModule_ProvideBaseUrlFactory(SiuConfigurationsModule module, Provider<Context> contextProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override 
  public String get() {  
    String provided = module.provideBaseUrl(contextProvider.get());
    // A null URL stops here with a NullPointerException, before it can reach the Retrofit builder
    // that consumes it.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<String> create(SiuConfigurationsModule module, Provider<Context> contextProvider) {  
    return new SiuConfigurationsModule_ProvideBaseUrlFactory(module, contextProvider);
  }
}
