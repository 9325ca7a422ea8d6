/*
 * Dagger factory that creates an Android Geocoder. On each get it takes the Application from the
 * provider, and SiuModule builds a new Geocoder for it. This factory stores no instance, so every
 * get yields a separate Geocoder, and a null result throws NullPointerException.
 */
package net.norlanex.bsm.apparkbcncore.di.module;

import android.app.Application;
import android.location.Geocoder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SiuModule_ProvideGeocoderFactory implements Factory<Geocoder> {
  private final SiuModule module;

  private final Provider<Application> applicationProvider;

  public SiuModule_ProvideGeocoderFactory(SiuModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Geocoder get() {
    Geocoder provided = module.provideGeocoder(applicationProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Geocoder> create(SiuModule module, Provider<Application> applicationProvider) {
    return new SiuModule_ProvideGeocoderFactory(module, applicationProvider);
  }
}
