/*
 * Builds a fresh FirebaseAnalyticsBO on each provider call; the module keeps no state.
 */
package net.norlanex.bsm.di.module;

import net.norlanex.bsm.analytics.FirebaseAnalyticsBO;

public class FirebaseAnalyticsModule {

    public FirebaseAnalyticsModule() {

    }

    FirebaseAnalyticsBO provideFirebaseAnalyticsBo() {
        return new FirebaseAnalyticsBO();
    }
}
