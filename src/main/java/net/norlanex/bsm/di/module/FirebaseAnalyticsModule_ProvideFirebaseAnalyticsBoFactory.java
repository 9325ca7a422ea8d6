/*
 * Dagger factory that supplies FirebaseAnalyticsBO by passing each get() to the module's provider
 * method. Every call returns whatever the module builds, which here is a new object each time.
 */
package net.norlanex.bsm.di.module;

import dagger.internal.Factory;

import net.norlanex.bsm.analytics.FirebaseAnalyticsBO;

public final class FirebaseAnalyticsModule_ProvideFirebaseAnalyticsBoFactory implements Factory<FirebaseAnalyticsBO> {
  private final FirebaseAnalyticsModule module;

  public FirebaseAnalyticsModule_ProvideFirebaseAnalyticsBoFactory(FirebaseAnalyticsModule module) {  
    this.module = module;
  }

  @Override 
  public FirebaseAnalyticsBO get() {  
    FirebaseAnalyticsBO provided = module.provideFirebaseAnalyticsBo();
    // A null from the module raises a NullPointerException at once instead of being handed to the
    // object under injection.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<FirebaseAnalyticsBO> create(FirebaseAnalyticsModule module) {  
    return new FirebaseAnalyticsModule_ProvideFirebaseAnalyticsBoFactory(module);
  }
}
