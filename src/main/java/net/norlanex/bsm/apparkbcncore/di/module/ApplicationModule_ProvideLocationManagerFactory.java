/*
 * Dagger factory that asks ApplicationModule for a location manager on each get. Every call makes
 * the module check Play Services again and build a new Google-based or plain manager. A null
 * result throws NullPointerException.
 */
package net.norlanex.bsm.apparkbcncore.di.module;

import dagger.internal.Factory;

import net.norlanex.bsm.apparkbcncore.service.location.IGeolocationManager;

public final class ApplicationModule_ProvideLocationManagerFactory implements Factory<IGeolocationManager> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideLocationManagerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public IGeolocationManager get() {
    IGeolocationManager provided = module.provideLocationManager();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<IGeolocationManager> create(ApplicationModule module) {
    return new ApplicationModule_ProvideLocationManagerFactory(module);
  }
}
