/*
 * Dagger factory that returns the Application held by ApplicationModule on each get. The module
 * hands back whatever it was built with, so a null Application shows up here as a
 * NullPointerException.
 */
package net.norlanex.bsm.apparkbcncore.di.module;

import android.app.Application;

import dagger.internal.Factory;

public final class ApplicationModule_ProvideApplicationFactory implements Factory<Application> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideApplicationFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    Application provided = module.provideApplication();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Application> create(ApplicationModule module) {
    return new ApplicationModule_ProvideApplicationFactory(module);
  }
}
