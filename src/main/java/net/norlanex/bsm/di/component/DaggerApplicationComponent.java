/*
 * Implements ApplicationComponent by wiring Dagger providers together once, at construction.
 * Builder collects three modules; ApplicationModule is required and the other two get default
 * instances. The constructor then calls initialize, which creates each provider in dependency
 * order and wraps most of them in DoubleCheck, so each accessor returns one shared instance.
 * Inject methods pass the target to a members injector, and for some targets that injector is a
 * no-op that sets nothing.
 */
package net.norlanex.bsm.di.component;

import android.app.Application;
import android.os.Handler;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import app.ui.base.BaseActivity;
import app.ui.base.SplashScreenActivity;

import okhttp3.OkHttpClient;

import net.norlanex.bsm.activity.BSMSplashScreenActivity;
import net.norlanex.bsm.activity.BSMSplashScreenActivity_MembersInjector;
import net.norlanex.bsm.activity.OverviewActivity;
import net.norlanex.bsm.activity.OverviewActivity_MembersInjector;
import net.norlanex.bsm.activity.SupportActivity;
import net.norlanex.bsm.analytics.FirebaseAnalyticsBO;
import net.norlanex.bsm.app.BSMApplication;
import net.norlanex.bsm.apparkbcncore.dataaccess.executor.JobExecutor;
import net.norlanex.bsm.apparkbcncore.dataaccess.executor.JobExecutor_Factory;
import net.norlanex.bsm.apparkbcncore.dataaccess.repository.UserSettingsRepositoryImpl;
import net.norlanex.bsm.apparkbcncore.dataaccess.repository.UserSettingsRepositoryImpl_Factory;
import net.norlanex.bsm.apparkbcncore.di.module.ApplicationModule;
import net.norlanex.bsm.apparkbcncore.di.module.ApplicationModule_ProvideApplicationFactory;
import net.norlanex.bsm.apparkbcncore.di.module.ApplicationModule_ProvideLocationManagerFactory;
import net.norlanex.bsm.apparkbcncore.di.module.ApplicationModule_ProvidePostExecutionThreadFactory;
import net.norlanex.bsm.apparkbcncore.di.module.ApplicationModule_ProvideSettingsBOFactory;
import net.norlanex.bsm.apparkbcncore.di.module.ApplicationModule_ProvideSettingsRepositoryFactory;
import net.norlanex.bsm.apparkbcncore.di.module.NetworkModule;
import net.norlanex.bsm.apparkbcncore.di.module.NetworkModule_ProvideGsonFactory;
import net.norlanex.bsm.apparkbcncore.di.module.NetworkModule_ProvideHttpClientFactory;
import net.norlanex.bsm.apparkbcncore.domain.business.UserSettingsBO;
import net.norlanex.bsm.apparkbcncore.domain.repository.UserSettingsRepository;
import net.norlanex.bsm.apparkbcncore.service.location.IGeolocationManager;
import net.norlanex.bsm.di.module.FirebaseAnalyticsModule;
import net.norlanex.bsm.di.module.FirebaseAnalyticsModule_ProvideFirebaseAnalyticsBoFactory;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Each provider field is assigned once in initialize and stays null until that runs.
   */
  private Provider<Application> provideApplicationProvider;

  /**
   * Used only as the input for provideSettingsRepositoryProvider; no accessor returns it.
   */
  private Provider<UserSettingsRepositoryImpl> userSettingsRepositoryImplProvider;

  private Provider<UserSettingsRepository> provideSettingsRepositoryProvider;

  private Provider<UserSettingsBO> provideSettingsBOProvider;

  /**
   * Members injectors for the two activities that receive fields; both are built with the
   * UserSettingsBO provider.
   */
  private MembersInjector<BSMSplashScreenActivity> bSMSplashScreenActivityMembersInjector;

  private MembersInjector<OverviewActivity> overviewActivityMembersInjector;

  private Provider<OkHttpClient> provideHttpClientProvider;

  private Provider<JobExecutor> jobExecutorProvider;

  private Provider<Handler> providePostExecutionThreadProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<IGeolocationManager> provideLocationManagerProvider;

  private Provider<FirebaseAnalyticsBO> provideFirebaseAnalyticsBoProvider;

  /**
   * Private, so instances come only from Builder.build, which has already checked or defaulted the
   * modules.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters because each provider is built from fields assigned above it; moving a line
   * earlier would pass a still-null field into a factory. The chain runs Application, then the
   * repository impl, then UserSettingsRepository, then UserSettingsBO, then the two activity
   * injectors.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // DoubleCheck caches the result: the first get() runs the factory, and every later get()
    // returns that same object, so application() and the settings repository share one
    // Application.
    this.provideApplicationProvider = DoubleCheck
        .provider(ApplicationModule_ProvideApplicationFactory.create(builder.applicationModule));

    this.userSettingsRepositoryImplProvider =
        DoubleCheck.provider(
            UserSettingsRepositoryImpl_Factory.create(provideApplicationProvider));

    this.provideSettingsRepositoryProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideSettingsRepositoryFactory.create(
                builder.applicationModule, userSettingsRepositoryImplProvider));

    this.provideSettingsBOProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideSettingsBOFactory.create(
                builder.applicationModule, provideSettingsRepositoryProvider));

    // The superclass part is a no-op injector, so only BSMSplashScreenActivity_MembersInjector,
    // using the settings provider, sets anything.
    this.bSMSplashScreenActivityMembersInjector =
        BSMSplashScreenActivity_MembersInjector.create(
            MembersInjectors.<SplashScreenActivity>noOp(), provideSettingsBOProvider);

    this.overviewActivityMembersInjector =
            OverviewActivity_MembersInjector.create(
                    MembersInjectors.<BaseActivity>noOp(), provideSettingsBOProvider);

    this.provideHttpClientProvider =
        DoubleCheck.provider(NetworkModule_ProvideHttpClientFactory.create(builder.networkModule));

    // JobExecutor needs no module, and DoubleCheck makes executorService() hand out one executor
    // for the component's lifetime.
    this.jobExecutorProvider = DoubleCheck.provider(JobExecutor_Factory.create());

    this.providePostExecutionThreadProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidePostExecutionThreadFactory.create(
                builder.applicationModule));

    this.provideGsonProvider =
        DoubleCheck.provider(NetworkModule_ProvideGsonFactory.create(builder.networkModule));

    this.provideLocationManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideLocationManagerFactory.create(builder.applicationModule));

    this.provideFirebaseAnalyticsBoProvider =
        DoubleCheck.provider(
            FirebaseAnalyticsModule_ProvideFirebaseAnalyticsBoFactory.create(
                builder.firebaseAnalyticsModule));
  }

  /**
   * Each accessor reads its cached provider, so repeated calls return the same object; the first
   * call may also build that object's dependencies.
   */
  @Override
  public Application application() {
    return provideApplicationProvider.get();
  }

  @Override
  public JobExecutor executorService() {
    return jobExecutorProvider.get();
  }

  @Override
  public FirebaseAnalyticsBO firebaseAnalyticsBo() {
    return provideFirebaseAnalyticsBoProvider.get();
  }

  @Override
  public IGeolocationManager geolocationManager() {
    return provideLocationManagerProvider.get();
  }

  @Override
  public Gson gson() {
    return provideGsonProvider.get();
  }

  @Override
  public OkHttpClient httpClient() {
    return provideHttpClientProvider.get();
  }

  @Override
  public void inject(BSMApplication BSMApplication) {
    MembersInjectors.<BSMApplication>noOp().injectMembers(BSMApplication);
  }

  @Override
  public Handler postExecutionHandler() {
    return providePostExecutionThreadProvider.get();
  }

  @Override
  public UserSettingsBO userSettingsBO() {
    return provideSettingsBOProvider.get();
  }

  @Override
  public void inject(SupportActivity supportActivity) {
    MembersInjectors.<SupportActivity>noOp().injectMembers(supportActivity);
  }

  @Override
  public void inject(BSMSplashScreenActivity bsmSplashScreenActivity) {
    bSMSplashScreenActivityMembersInjector.injectMembers(bsmSplashScreenActivity);
  }

  /**
   * Uses the injector built in initialize, whose BaseActivity part is a no-op, so only
   * OverviewActivity's own members are injected.
   */
  @Override
  public void inject(OverviewActivity overviewActivity) {
    overviewActivityMembersInjector.injectMembers(overviewActivity);
  }

  @Override
  public void inject(BaseActivity baseActivity) {
    MembersInjectors.<BaseActivity>noOp().injectMembers(baseActivity);
  }

  /**
   * Holds the modules until build(); applicationModule must be set, while networkModule and
   * firebaseAnalyticsModule fall back to new default instances.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private NetworkModule networkModule;

    private FirebaseAnalyticsModule firebaseAnalyticsModule;

    private Builder() {}

    /**
     * The checks run here because only build knows whether applicationModule was ever set. For
     * example, builder().build() throws IllegalStateException, while
     * builder().applicationModule(m).build() succeeds with default NetworkModule and
     * FirebaseAnalyticsModule instances.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException("applicationModule must be set");
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (firebaseAnalyticsModule == null) {
        this.firebaseAnalyticsModule = new FirebaseAnalyticsModule();
      }
      return new DaggerApplicationComponent(this);
    }

    /**
     * Each setter rejects null at once with a NullPointerException naming the module and returns
     * the builder for chaining; calling a setter twice keeps the last value.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      if (applicationModule == null) {
        throw new NullPointerException("applicationModule");
      }
      this.applicationModule = applicationModule;
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      if (networkModule == null) {
        throw new NullPointerException("networkModule");
      }
      this.networkModule = networkModule;
      return this;
    }

    public Builder firebaseAnalyticsModule(FirebaseAnalyticsModule firebaseAnalyticsModule) {
      if (firebaseAnalyticsModule == null) {
        throw new NullPointerException("firebaseAnalyticsModule");
      }
      this.firebaseAnalyticsModule = firebaseAnalyticsModule;
      return this;
    }
  }
}
