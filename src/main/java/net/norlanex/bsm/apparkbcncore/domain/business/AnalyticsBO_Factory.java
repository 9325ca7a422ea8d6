package net.norlanex.bsm.apparkbcncore.domain.business;

import d.b.a_2;

public enum AnalyticsBO_Factory implements a_2<AnalyticsBO> {
  INSTANCE;

  @Override
  public AnalyticsBO get() {
    return new AnalyticsBO();
  }

  public static a_2<AnalyticsBO> create() {
    return INSTANCE;
  }
}
