/*
 * Fills the injected fields of a SiuMapActivity from a set of providers. The base-class injector
 * runs first so BaseActivity members are ready, then each field gets a fresh get() from its
 * provider, and all of this must happen before the activity uses those fields. create is the
 * static factory that builds the injector from the same providers.
 */
package net.norlanex.bsm.activity;

import dagger.MembersInjector;
import javax.inject.Provider;

import app.ui.base.BaseActivity;

import net.norlanex.bsm.analytics.FirebaseAnalyticsBO;
import net.norlanex.bsm.apparkbcncore.helper.MapHelper;
import net.norlanex.bsm.apparkbcncore.helper.UserFeedbackHelper;
import net.norlanex.bsm.apparkbcncore.service.location.IGeolocationManager;
import net.norlanex.bsm.presenter.SiuPredictionMapPresenter;

public final class SiuMapActivity_MembersInjector implements MembersInjector<SiuMapActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<SiuPredictionMapPresenter> mPresenterProvider;
  private final Provider<MapHelper> mMapHelperProvider;
  private final Provider<UserFeedbackHelper> mUserFeedbackHelperProvider;
  private final Provider<IGeolocationManager> mGeolocationManagerProvider;
  private final Provider<FirebaseAnalyticsBO> mAnalyticsBOProvider;

  public SiuMapActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<SiuPredictionMapPresenter> mPresenterProvider,
      Provider<MapHelper> mMapHelperProvider,
      Provider<UserFeedbackHelper> mUserFeedbackHelperProvider,
      Provider<IGeolocationManager> mGeolocationManagerProvider,
      Provider<FirebaseAnalyticsBO> mAnalyticsBOProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mPresenterProvider = mPresenterProvider;
    this.mMapHelperProvider = mMapHelperProvider;
    this.mUserFeedbackHelperProvider = mUserFeedbackHelperProvider;
    this.mGeolocationManagerProvider = mGeolocationManagerProvider;
    this.mAnalyticsBOProvider = mAnalyticsBOProvider;
  }

  public static MembersInjector<SiuMapActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<SiuPredictionMapPresenter> mPresenterProvider,
      Provider<MapHelper> mMapHelperProvider,
      Provider<UserFeedbackHelper> mUserFeedbackHelperProvider,
      Provider<IGeolocationManager> mGeolocationManagerProvider,
      Provider<FirebaseAnalyticsBO> mAnalyticsBOProvider) {
    return new SiuMapActivity_MembersInjector(supertypeInjector, mPresenterProvider, mMapHelperProvider, mUserFeedbackHelperProvider, mGeolocationManagerProvider, mAnalyticsBOProvider);
  }

  /**
   * Rejects a null instance with a NullPointerException before touching any provider.
   */
  @Override
  public void injectMembers(SiuMapActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Runs the BaseActivity injection first, so base members exist before the subclass fields are
    // assigned.
    supertypeInjector.injectMembers(instance);
    // Each call asks the provider again, so whether two injections share an object depends on the
    // provider's scope.
    instance.mPresenter = mPresenterProvider.get();
    instance.mMapHelper = mMapHelperProvider.get();
    instance.mUserFeedbackHelper = mUserFeedbackHelperProvider.get();
    instance.mGeolocationManager = mGeolocationManagerProvider.get();
    instance.mAnalyticsBO = mAnalyticsBOProvider.get();
  }
}
