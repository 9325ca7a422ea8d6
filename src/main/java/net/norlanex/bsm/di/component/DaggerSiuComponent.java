/*
 * Wires the objects that the map and search activities need and hands them over through the two
 * inject methods. The Builder collects two modules and a parent ApplicationComponent, build
 * rejects any that are missing, and the private constructor then runs initialize. That method
 * assigns a chain of providers in dependency order. Gson, the HTTP client, the Application,
 * executor, handler, geolocation manager and analytics object are read from the parent component.
 * Base URLs, Retrofit instances, APIs, repositories and business objects come from the two
 * modules. Each inject call passes its activity to a members injector that pulls values from these
 * providers.
 */
package net.norlanex.bsm.di.component;

import android.app.Application;
import android.content.Context;
import android.location.Geocoder;
import android.os.Handler;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import net.norlanex.bsm.activity.SiuMapActivity;
import net.norlanex.bsm.activity.SiuMapActivity_MembersInjector;
import net.norlanex.bsm.activity.SiuSearchActivity;
import net.norlanex.bsm.activity.SiuSearchActivity_MembersInjector;
import net.norlanex.bsm.analytics.FirebaseAnalyticsBO;
import net.norlanex.bsm.apparkbcncore.dataaccess.api.SiuApi;
import net.norlanex.bsm.apparkbcncore.dataaccess.executor.JobExecutor;
import net.norlanex.bsm.apparkbcncore.dataaccess.mapper.GoogleGeocodingMapper;
import net.norlanex.bsm.apparkbcncore.dataaccess.mapper.GoogleGeocodingMapper_Factory;
import net.norlanex.bsm.apparkbcncore.dataaccess.mapper.SiuDataMapper_Factory;
import net.norlanex.bsm.apparkbcncore.di.module.SiuModule;
import net.norlanex.bsm.apparkbcncore.di.module.SiuModule_ProvideBaseUrlFactory;
import net.norlanex.bsm.apparkbcncore.di.module.SiuModule_ProvideContextFactory;
import net.norlanex.bsm.apparkbcncore.di.module.SiuModule_ProvideGeocoderFactory;
import net.norlanex.bsm.apparkbcncore.di.module.SiuModule_ProvideGeocodingBOFactory;
import net.norlanex.bsm.apparkbcncore.di.module.SiuModule_ProvideGeocodingRepositoryFactory;
import net.norlanex.bsm.apparkbcncore.di.module.SiuModule_ProvideSiuApiFactory;
import net.norlanex.bsm.apparkbcncore.di.module.SiuModule_ProvideSiuBOFactory;
import net.norlanex.bsm.apparkbcncore.di.module.SiuModule_ProvideSiuRepositoryFactory;
import net.norlanex.bsm.apparkbcncore.di.module.SiuModule_ProvideSiuRetrofitFactory;
import net.norlanex.bsm.apparkbcncore.domain.business.GeocodingBO;
import net.norlanex.bsm.apparkbcncore.domain.business.SiuBO;
import net.norlanex.bsm.apparkbcncore.domain.repository.GeocodingRepository;
import net.norlanex.bsm.apparkbcncore.domain.repository.SiuRepository;
import net.norlanex.bsm.apparkbcncore.helper.MapHelper;
import net.norlanex.bsm.apparkbcncore.helper.MapHelper_Factory;
import net.norlanex.bsm.apparkbcncore.helper.UserFeedbackHelper;
import net.norlanex.bsm.apparkbcncore.helper.UserFeedbackHelper_Factory;
import net.norlanex.bsm.apparkbcncore.service.location.IGeolocationManager;
import net.norlanex.bsm.dataaccess.api.SiuConfigurationsApi;
import net.norlanex.bsm.di.module.SiuConfigurationsModule;
import net.norlanex.bsm.di.module.SiuConfigurationsModule_ProvideBaseUrlFactory;
import net.norlanex.bsm.di.module.SiuConfigurationsModule_ProvideSiuConfigurationsApiFactory;
import net.norlanex.bsm.di.module.SiuConfigurationsModule_ProvideSiuConfigurationsBOFactory;
import net.norlanex.bsm.di.module.SiuConfigurationsModule_ProvideSiuConfigurationsRepositoryFactory;
import net.norlanex.bsm.di.module.SiuConfigurationsModule_ProvideSiuRetrofitFactory;
import net.norlanex.bsm.domain.business.SiuConfigurationsBO;
import net.norlanex.bsm.domain.repository.SiuConfigurationsRepository;
import net.norlanex.bsm.presenter.SiuPredictionMapPresenter;
import net.norlanex.bsm.presenter.SiuPredictionMapPresenter_Factory;
import net.norlanex.bsm.presenter.SiuSearchPresenterImpl;
import net.norlanex.bsm.presenter.SiuSearchPresenterImpl_Factory;

/**
 * Each instance keeps its own cached providers, so an object cached here lives as long as this
 * component object and is shared only by activities injected through it.
 */
public final class DaggerSiuComponent implements SiuComponent {

  /**
   * Callers must set all three dependencies on the returned Builder before calling build, or build
   * throws IllegalStateException.
   */
  public static Builder builder() {
    return new Builder();
  }

  private Provider<Context> provideContextProvider;

  private Provider<Retrofit> provideSiuRetrofitProvider;

  private Provider<OkHttpClient> httpClientProvider;

  private Provider<String> provideBaseUrlProvider;

  private Provider<Gson> gsonProvider;

  private Provider<SiuApi> provideSiuApiProvider;

  private Provider<SiuRepository> provideSiuRepositoryProvider;

  private Provider<SiuBO> provideSiuBOProvider;

  private Provider<Application> applicationProvider;

  private Provider<Geocoder> provideGeocoderProvider;

  private Provider<GoogleGeocodingMapper> googleGeocodingMapperProvider;

  private Provider<JobExecutor> executorServiceProvider;

  private Provider<Handler> postExecutionHandlerProvider;

  private Provider<GeocodingRepository> provideGeocodingRepositoryProvider;

  private Provider<GeocodingBO> provideGeocodingBOProvider;

  /**
   * A second Provider<String> for the base URL, this one from SiuConfigurationsModule; it feeds
   * provideSiuRetrofitProvider1 rather than the SIU Retrofit.
   */
  private Provider<String> provideBaseUrlProvider1;

  /**
   * A separate Retrofit for configuration calls, built from the same Gson and OkHttpClient
   * providers but with provideBaseUrlProvider1.
   */
  private Provider<Retrofit> provideSiuRetrofitProvider1;

  private Provider<SiuConfigurationsApi> provideSiuConfigurationsApiProvider;

  private Provider<SiuConfigurationsRepository> provideSiuConfigurationsRepositoryProvider;

  private Provider<SiuConfigurationsBO> provideSiuConfigurationsBOProvider;

  private Provider<SiuPredictionMapPresenter> siuPredictionMapPresenterProvider;

  private Provider<MapHelper> mapHelperProvider;

  private Provider<UserFeedbackHelper> userFeedbackHelperProvider;

  private Provider<IGeolocationManager> geolocationManagerProvider;

  private Provider<FirebaseAnalyticsBO> firebaseAnalyticsBoProvider;

  private MembersInjector<SiuMapActivity> siuMapActivityMembersInjector;

  private Provider<SiuSearchPresenterImpl> siuSearchPresenterImplProvider;

  private MembersInjector<SiuSearchActivity> siuSearchActivityMembersInjector;

  /**
   * Fields must be assigned in dependency order, because each create call receives providers that
   * are already stored in fields; moving an assignment below its first use would pass null into a
   * factory. The anonymous parent-backed factories copy builder.applicationComponent into a final
   * field, so they keep that reference after initialize returns.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Not wrapped in DoubleCheck, so each get asks the parent component again and any reuse
    // depends on that component. A null result fails here with NullPointerException rather than
    // reaching the Retrofit setup.
    this.gsonProvider =
        new dagger.internal.Factory<Gson>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public Gson get() {
            Gson gson = applicationComponent.gson();
            if (gson == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return gson;
          }
        };

    this.httpClientProvider =
        new dagger.internal.Factory<OkHttpClient>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public OkHttpClient get() {
            OkHttpClient httpClient = applicationComponent.httpClient();
            if (httpClient == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return httpClient;
          }
        };

    // Providers wrapped in DoubleCheck.provider are reused for the life of this component, so each
    // activity injected through the same component shares these instances.
    this.provideContextProvider =
        DoubleCheck.provider(SiuModule_ProvideContextFactory.create(builder.siuModule));

    // The base URL is derived from the context, so provideContextProvider must already be
    // assigned.
    this.provideBaseUrlProvider =
        DoubleCheck.provider(
            SiuModule_ProvideBaseUrlFactory.create(builder.siuModule, provideContextProvider));

    // Joins the parent's Gson and OkHttpClient with this module's base URL; since both the URL and
    // the Retrofit are cached, the first call fixes them for the life of this component.
    this.provideSiuRetrofitProvider =
        DoubleCheck.provider(
            SiuModule_ProvideSiuRetrofitFactory.create(
                builder.siuModule, gsonProvider, httpClientProvider, provideBaseUrlProvider));

    this.provideSiuApiProvider =
        DoubleCheck.provider(SiuModule_ProvideSiuApiFactory.create(builder.siuModule, provideSiuRetrofitProvider));

    // SiuDataMapper_Factory.create() is passed without DoubleCheck, so this component does not
    // cache the mapper itself; only the repository built from it is cached.
    this.provideSiuRepositoryProvider =
        DoubleCheck.provider(
            SiuModule_ProvideSiuRepositoryFactory.create(
                builder.siuModule, provideSiuApiProvider, SiuDataMapper_Factory.create()));

    this.provideSiuBOProvider =
        DoubleCheck.provider(SiuModule_ProvideSiuBOFactory.create(builder.siuModule, provideSiuRepositoryProvider));

    // The Application comes from the parent and feeds both the Geocoder and the geocoding
    // repository below.
    this.applicationProvider =
        new dagger.internal.Factory<Application>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public Application get() {
            Application application = applicationComponent.application();
            if (application == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return application;
          }
        };

    // The Geocoder is built from the Application, and that single cached instance is shared with
    // the geocoding repository.
    this.provideGeocoderProvider =
        DoubleCheck.provider(SiuModule_ProvideGeocoderFactory.create(builder.siuModule, applicationProvider));

    // The mapper has no inputs, so it can be assigned at any point before the geocoding
    // repository.
    this.googleGeocodingMapperProvider = DoubleCheck.provider(GoogleGeocodingMapper_Factory.create());

    // The executor and the handler below are read from the parent on each get; within this
    // component they are used only by the geocoding repository.
    this.executorServiceProvider =
        new dagger.internal.Factory<JobExecutor>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public JobExecutor get() {
            JobExecutor executor = applicationComponent.executorService();
            if (executor == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return executor;
          }
        };

    this.postExecutionHandlerProvider =
        new dagger.internal.Factory<Handler>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public Handler get() {
            Handler handler = applicationComponent.postExecutionHandler();
            if (handler == null) {
              throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return handler;
          }
        };

    // Needs five providers, so all of them, including the two parent-backed ones just above, must
    // be assigned before this line.
    this.provideGeocodingRepositoryProvider =
        DoubleCheck.provider(
            SiuModule_ProvideGeocodingRepositoryFactory.create(
                builder.siuModule,
                applicationProvider,
                provideGeocoderProvider,
                googleGeocodingMapperProvider,
                executorServiceProvider,
                postExecutionHandlerProvider));

    // The cached GeocodingBO is shared by both presenters, so the map and search screens of one
    // component use the same instance.
    this.provideGeocodingBOProvider =
        DoubleCheck.provider(
            SiuModule_ProvideGeocodingBOFactory.create(
                builder.siuModule, provideGeocodingRepositoryProvider));

    // Reuses provideContextProvider from SiuModule, so the configurations URL depends on the
    // context that SiuModule supplies.
    this.provideBaseUrlProvider1 =
        DoubleCheck.provider(
            SiuConfigurationsModule_ProvideBaseUrlFactory.create(
                builder.siuConfigurationsModule, provideContextProvider));

    this.provideSiuRetrofitProvider1 =
        DoubleCheck.provider(
            SiuConfigurationsModule_ProvideSiuRetrofitFactory.create(
                builder.siuConfigurationsModule,
                gsonProvider,
                httpClientProvider,
                provideBaseUrlProvider1));

    this.provideSiuConfigurationsApiProvider =
        DoubleCheck.provider(
            SiuConfigurationsModule_ProvideSiuConfigurationsApiFactory.create(
                builder.siuConfigurationsModule, provideSiuRetrofitProvider1));

    // The configurations chain mirrors the SIU chain: URL, then Retrofit, API, repository and
    // business object, each cached and each built from the one before.
    this.provideSiuConfigurationsRepositoryProvider =
        DoubleCheck.provider(
            SiuConfigurationsModule_ProvideSiuConfigurationsRepositoryFactory.create(
                builder.siuConfigurationsModule, provideSiuConfigurationsApiProvider));

    this.provideSiuConfigurationsBOProvider =
        DoubleCheck.provider(
            SiuConfigurationsModule_ProvideSiuConfigurationsBOFactory.create(
                builder.siuConfigurationsModule, provideSiuConfigurationsRepositoryProvider));

    // Not wrapped in DoubleCheck, so this component does not cache the presenter; the three
    // business objects it receives, however, are the cached shared ones.
    this.siuPredictionMapPresenterProvider =
        SiuPredictionMapPresenter_Factory.create(
            provideSiuBOProvider, provideGeocodingBOProvider, provideSiuConfigurationsBOProvider);

    // The map helper needs no inputs and is cached, so one MapHelper serves every map activity
    // injected by this component.
    this.mapHelperProvider = DoubleCheck.provider(MapHelper_Factory.create());

    // The feedback helper is built from the same cached context used for the base URLs.
    this.userFeedbackHelperProvider = DoubleCheck.provider(UserFeedbackHelper_Factory.create(provideContextProvider));

    // Read from the parent on each get with the same null check as the other parent-backed
    // factories.
    this.geolocationManagerProvider = new dagger.internal.Factory<IGeolocationManager>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;

      @Override
      public IGeolocationManager get() {
        IGeolocationManager manager = applicationComponent.geolocationManager();
        if (manager == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return manager;
      }
    };

    // The analytics object is used by both activity injectors, each time fetched from the parent.
    this.firebaseAnalyticsBoProvider = new dagger.internal.Factory<FirebaseAnalyticsBO>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;

      @Override
      public FirebaseAnalyticsBO get() {
        FirebaseAnalyticsBO bo = applicationComponent.firebaseAnalyticsBo();
        if (bo == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return bo;
      }
    };

    // MembersInjectors.noOp() means nothing is injected beyond the fields this injector handles.
    // The remaining providers are passed by position, so their order must match the parameters of
    // SiuMapActivity_MembersInjector.create.
    this.siuMapActivityMembersInjector =
        SiuMapActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            siuPredictionMapPresenterProvider,
            mapHelperProvider,
            userFeedbackHelperProvider,
            geolocationManagerProvider,
            firebaseAnalyticsBoProvider);

    // The search presenter needs only the cached GeocodingBO and, like the map presenter, is not
    // cached here.
    this.siuSearchPresenterImplProvider =
        SiuSearchPresenterImpl_Factory.create(provideGeocodingBOProvider);

    // Passes the analytics factory, so the search activity reads the analytics object from the
    // parent on injection.
    this.siuSearchActivityMembersInjector =
        SiuSearchActivity_MembersInjector.create(
            MembersInjectors.noOp(), siuSearchPresenterImplProvider, firebaseAnalyticsBoProvider);
  }

  /**
   * Fills the activity's injected fields from the providers; initialize has always run by now
   * because the constructor calls it.
   */
  @Override
  public void inject(SiuMapActivity siuMapActivity) {
    siuMapActivityMembersInjector.injectMembers(siuMapActivity);
  }

  /**
   * Private, so instances come only from Builder.build, which has already rejected missing
   * dependencies.
   */
  private DaggerSiuComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Same pattern as the map inject method, using the search members injector.
   */
  @Override
  public void inject(SiuSearchActivity siuSearchActivity) {
    siuSearchActivityMembersInjector.injectMembers(siuSearchActivity);
  }

  /**
   * Each setter rejects null at once and returns this for chaining; calling a setter twice keeps
   * the later value.
   */
  public static final class Builder {
    private SiuModule siuModule;

    private SiuConfigurationsModule siuConfigurationsModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Checks run in a fixed order, so when several dependencies are missing the message names
     * siuModule first.
     */
    public SiuComponent build() {
      if (siuModule == null) {
        throw new IllegalStateException("siuModule must be set");
      }
      if (siuConfigurationsModule == null) {
        throw new IllegalStateException("siuConfigurationsModule must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerSiuComponent(this);
    }

    /**
     * Throws NullPointerException for null instead of storing it, so build reports only values
     * that were never set.
     */
    public Builder siuModule(SiuModule siuModule) {
      if (siuModule == null) {
        throw new NullPointerException("siuModule");
      }
      this.siuModule = siuModule;
      return this;
    }

    /**
     * Same null rule as siuModule; this module supplies the whole configurations chain.
     */
    public Builder siuConfigurationsModule(SiuConfigurationsModule siuConfigurationsModule) {
      if (siuConfigurationsModule == null) {
        throw new NullPointerException("siuConfigurationsModule");
      }
      this.siuConfigurationsModule = siuConfigurationsModule;
      return this;
    }

    /**
     * The parent component supplies Gson, the HTTP client, the Application, the executor, the
     * handler, the geolocation manager and analytics.
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      if (applicationComponent == null) {
        throw new NullPointerException("applicationComponent");
      }
      this.applicationComponent = applicationComponent;
      return this;
    }
  }
}
