/*
 * Dagger factory that asks AnalyticsModule for an AnalyticsBO on each get. The module builds a new
 * instance on every call, and this factory keeps nothing between calls. A null result becomes a
 * NullPointerException.
 */
package net.norlanex.bsm.apparkbcncore.di.module;

import dagger.internal.Factory;

import net.norlanex.bsm.apparkbcncore.domain.business.AnalyticsBO;

public final class AnalyticsModule_ProvideAnalyticsBoFactory implements Factory<AnalyticsBO> {
  private final AnalyticsModule module;

  public AnalyticsModule_ProvideAnalyticsBoFactory(AnalyticsModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsBO get() {
    AnalyticsBO provided = module.provideAnalyticsBo();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AnalyticsBO> create(AnalyticsModule module) {
    return new AnalyticsModule_ProvideAnalyticsBoFactory(module);
  }
}
