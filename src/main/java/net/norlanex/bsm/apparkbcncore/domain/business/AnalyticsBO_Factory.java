/*
 * Hands out a new AnalyticsBO on every get(). The single enum constant is the shared factory that
 * create() returns.
 */
package net.norlanex.bsm.apparkbcncore.domain.business;

import dagger.internal.Factory;

public enum AnalyticsBO_Factory implements Factory<AnalyticsBO> {
  INSTANCE;

  @Override
  public AnalyticsBO get() {
    return new AnalyticsBO();
  }

  public static Factory<AnalyticsBO> create() {
    return INSTANCE;
  }
}
