/*
 * Fills the injected members of a BSMSplashScreenActivity. The supertype injector first sets the
 * SplashScreenActivity fields, then mUserSettingsBO is taken from its provider. create is a static
 * factory that does the same as the constructor.
 */
package net.norlanex.bsm.activity;

import app.ui.base.SplashScreenActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.norlanex.bsm.apparkbcncore.domain.business.UserSettingsBO;

public final class BSMSplashScreenActivity_MembersInjector
    implements MembersInjector<BSMSplashScreenActivity> {
  private final MembersInjector<SplashScreenActivity> supertypeInjector;
  private final Provider<UserSettingsBO> mUserSettingsBOProvider;

  public BSMSplashScreenActivity_MembersInjector(
      MembersInjector<SplashScreenActivity> supertypeInjector,
      Provider<UserSettingsBO> mUserSettingsBOProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mUserSettingsBOProvider = mUserSettingsBOProvider;
  }

  public static MembersInjector<BSMSplashScreenActivity> create(
      MembersInjector<SplashScreenActivity> supertypeInjector,
      Provider<UserSettingsBO> mUserSettingsBOProvider) {
    return new BSMSplashScreenActivity_MembersInjector(
        supertypeInjector, mUserSettingsBOProvider);
  }

  @Override
  public void injectMembers(BSMSplashScreenActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent fields are injected before the subclass field, so mUserSettingsBO is assigned last. A
    // null instance is rejected above, before either step runs.
    supertypeInjector.injectMembers(instance);
    instance.mUserSettingsBO = mUserSettingsBOProvider.get();
  }
}
