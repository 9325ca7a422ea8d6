package net.norlanex.bsm.apparkbcncore.di.module;

import android.content.Context;

import dagger.internal.Factory;

/**
 * Serves the context the module was built with. A null context is turned into a
 * NullPointerException instead of being passed on.
 */
public final class SiuModule_ProvideContextFactory implements Factory<Context> {
  private final SiuModule module;

  public SiuModule_ProvideContextFactory(SiuModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    Context provided = module.provideContext();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Context> create(SiuModule module) {
    return new SiuModule_ProvideContextFactory(module);
  }
}
