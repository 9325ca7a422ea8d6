/*
 * Injects an OverviewActivity. It rejects a null instance, lets the BaseActivity injector fill the
 * inherited members, and then sets mUserSettingsBO from its provider. create is a static factory
 * that takes the same arguments as the constructor.
 */
package net.norlanex.bsm.activity;

import dagger.MembersInjector;

import app.ui.base.BaseActivity;

import javax.inject.Provider;

import net.norlanex.bsm.apparkbcncore.domain.business.UserSettingsBO;

public final class OverviewActivity_MembersInjector implements MembersInjector<OverviewActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<UserSettingsBO> mUserSettingsBOProvider;

  public OverviewActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<UserSettingsBO> mUserSettingsBOProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mUserSettingsBOProvider = mUserSettingsBOProvider;
  }

  public static MembersInjector<OverviewActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<UserSettingsBO> mUserSettingsBOProvider) {
    return new OverviewActivity_MembersInjector(supertypeInjector, mUserSettingsBOProvider);
  }

  @Override
  public void injectMembers(OverviewActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members are injected first, before this class's own field.
    supertypeInjector.injectMembers(instance);
    // Calls get() once per injection; whether the instance is shared depends on the provider's
    // scope.
    instance.mUserSettingsBO = mUserSettingsBOProvider.get();
  }
}
