/*
 * Dagger factory that returns a Handler from ApplicationModule on each get. The module creates a
 * new Handler bound to the main looper every time. A null result throws NullPointerException.
 */
package net.norlanex.bsm.apparkbcncore.di.module;

import android.os.Handler;

import dagger.internal.Factory;

public final class ApplicationModule_ProvidePostExecutionThreadFactory implements Factory<Handler> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidePostExecutionThreadFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Handler get() {
    Handler provided = module.providePostExecutionThread();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Handler> create(ApplicationModule module) {
    return new ApplicationModule_ProvidePostExecutionThreadFactory(module);
  }
}
