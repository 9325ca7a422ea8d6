/*
 * Declares the Dagger application component. Its inject methods fill fields of the listed
 * activities and application, and its accessors expose app-wide objects to code that needs them.
 */
package net.norlanex.bsm.di.component;

import android.app.Application;
import android.os.Handler;

import com.google.gson.Gson;

import app.ui.base.BaseActivity;

import okhttp3.OkHttpClient;

import net.norlanex.bsm.activity.BSMSplashScreenActivity;
import net.norlanex.bsm.activity.OverviewActivity;
import net.norlanex.bsm.activity.SupportActivity;
import net.norlanex.bsm.analytics.FirebaseAnalyticsBO;
import net.norlanex.bsm.app.BSMApplication;
import net.norlanex.bsm.apparkbcncore.dataaccess.executor.JobExecutor;
import net.norlanex.bsm.apparkbcncore.domain.business.UserSettingsBO;
import net.norlanex.bsm.apparkbcncore.service.location.IGeolocationManager;

public interface ApplicationComponent {

    /**
     * Overloads are chosen by static type, so an object passed as BaseActivity gets only this
     * injection, even if it is one of the subclasses listed below.
     */
    void inject(BaseActivity baseActivity);

    void inject(BSMSplashScreenActivity bsmSplashScreenActivity);

    void inject(BSMApplication BSMApplication);

    void inject(OverviewActivity overviewActivity);

    void inject(SupportActivity supportActivity);

    Application application();

    JobExecutor executorService();

    Handler postExecutionHandler();

    UserSettingsBO userSettingsBO();

    Gson gson();

    OkHttpClient httpClient();

    IGeolocationManager geolocationManager();

    FirebaseAnalyticsBO firebaseAnalyticsBo();
}
