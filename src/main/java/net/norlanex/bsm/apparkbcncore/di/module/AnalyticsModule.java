package net.norlanex.bsm.apparkbcncore.di.module;

import net.norlanex.bsm.apparkbcncore.domain.business.AnalyticsBO;

/**
 * Dagger module that inject all dependencies used for Analytics
 */
public class AnalyticsModule {

    public AnalyticsModule() {
    }

    /**
     * Returns a new AnalyticsBO on each call; no scope is applied here.
     */
    AnalyticsBO provideAnalyticsBo() {
        return new AnalyticsBO();
    }
}
