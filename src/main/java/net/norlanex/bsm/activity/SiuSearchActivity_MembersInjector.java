/*
 * Fills the injectable fields of a SiuSearchActivity. The BaseActivity injector runs first, then
 * mPresenter and mAnalyticsBO are taken from their providers. The providers are kept from
 * construction and queried on every injectMembers call, so whether each call yields fresh
 * instances depends on those providers.
 */
package net.norlanex.bsm.activity;

import dagger.MembersInjector;

import app.ui.base.BaseActivity;
import javax.inject.Provider;

import net.norlanex.bsm.analytics.FirebaseAnalyticsBO;
import net.norlanex.bsm.presenter.SiuSearchPresenterImpl;

public final class SiuSearchActivity_MembersInjector implements MembersInjector<SiuSearchActivity> {
    private final MembersInjector<BaseActivity> supertypeInjector;
    private final Provider<SiuSearchPresenterImpl> mPresenterProvider;
    private final Provider<FirebaseAnalyticsBO> mAnalyticsBOProvider;

    public SiuSearchActivity_MembersInjector(
            MembersInjector<BaseActivity> supertypeInjector,
            Provider<SiuSearchPresenterImpl> mPresenterProvider,
            Provider<FirebaseAnalyticsBO> mAnalyticsBOProvider) {
        this.supertypeInjector = supertypeInjector;
        this.mPresenterProvider = mPresenterProvider;
        this.mAnalyticsBOProvider = mAnalyticsBOProvider;
    }

    @Override
    public void injectMembers(SiuSearchActivity instance) {
        // A null activity is rejected at once, before the supertype injector or any provider is
        // used.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        instance.mPresenter = mPresenterProvider.get();
        instance.mAnalyticsBO = mAnalyticsBOProvider.get();
    }

    /**
     * Static factory that simply passes its three arguments to the constructor.
     */
    public static MembersInjector<SiuSearchActivity> create(
            MembersInjector<BaseActivity> supertypeInjector,
            Provider<SiuSearchPresenterImpl> mPresenterProvider,
            Provider<FirebaseAnalyticsBO> mAnalyticsBOProvider) {
        return new SiuSearchActivity_MembersInjector(supertypeInjector, mPresenterProvider,
                mAnalyticsBOProvider);
    }
}
