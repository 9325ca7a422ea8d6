package net.norlanex.bsm.apparkbcncore.di.module;

import android.app.Application;
import android.content.Context;
import android.location.Geocoder;
import android.os.Handler;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import net.norlanex.bsm.apparkbcncore.R;
import net.norlanex.bsm.apparkbcncore.dataaccess.api.SiuApi;
import net.norlanex.bsm.apparkbcncore.dataaccess.executor.JobExecutor;
import net.norlanex.bsm.apparkbcncore.dataaccess.mapper.GoogleGeocodingMapper;
import net.norlanex.bsm.apparkbcncore.dataaccess.mapper.SiuDataMapper;
import net.norlanex.bsm.apparkbcncore.dataaccess.repository.GeocodingRepositoryImpl;
import net.norlanex.bsm.apparkbcncore.dataaccess.repository.SiuRepositoryImpl;
import net.norlanex.bsm.apparkbcncore.di.ActivityScope;
import net.norlanex.bsm.apparkbcncore.domain.business.GeocodingBO;
import net.norlanex.bsm.apparkbcncore.domain.business.SiuBO;
import net.norlanex.bsm.apparkbcncore.domain.repository.GeocodingRepository;
import net.norlanex.bsm.apparkbcncore.domain.repository.SiuRepository;
import net.norlanex.bsm.apparkbcncore.model.Environment;
import net.norlanex.bsm.apparkbcncore.model.Settings;

/**
 * Dagger module that provides SIU dependencies
 */
public class SiuModule {

    /**
     * Context served by provideContext; it is used to pick the base URL.
     */
    private Context mContext;

    /**
     * The standard constructor
     *
     * @param context Context of the app
     */
    public SiuModule(Context context) {
        mContext = context;
    }

    @ActivityScope
    Context provideContext() {
        return mContext;
    }

    /**
     * Provides the Repository for SIU Web Services.
     *
     * @param siuApi     The API for SIU
     * @param siuMapper  Maps data from API to Domain objects
     * @return SiuRepository
     */
    @ActivityScope
    SiuRepository provideSiuRepository(final SiuApi siuApi, final SiuDataMapper siuMapper) {
        return new SiuRepositoryImpl(siuApi, siuMapper);
    }

    /**
     * Provides Retrofit for API with the base URL for SIU API
     * using a Gson converter.
     *
     * @param gson Gson used by the converter
     * @param httpClient OkHttpClient
     * @param baseUrl Base URL for REST calls
     * @return Retrofit for SIU API
     */
    @ActivityScope
    Retrofit provideSiuRetrofit(Gson gson, OkHttpClient httpClient, String baseUrl) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseUrl);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        retrofitBuilder.client(httpClient);
        return retrofitBuilder.build();
    }

    @ActivityScope
    SiuApi provideSiuApi(Retrofit retrofit) {
        return retrofit.create(SiuApi.class);
    }

    @ActivityScope
    String provideBaseUrl(Context context) {
        String url;
        // Environments other than PRODUCTION and TEST, including any added later, fall through to
        // the dev URL.
        if (Settings.getInstance(context).getEnvironment().equals(Environment.PRODUCTION)) {
            url = context.getString(R.string.ws_siu_base_url_prod);
        } else if (Settings.getInstance(context).getEnvironment().equals(Environment.TEST)) {
            url = context.getString(R.string.ws_siu_base_url_test);
        } else {
            url = context.getString(R.string.ws_siu_base_url_dev);
        }
        return url;
    }

    @ActivityScope
    SiuBO provideSiuBO(SiuRepository siuRepository) {
        return new SiuBO(siuRepository);
    }

    @ActivityScope
    GeocodingBO provideGeocodingBO(GeocodingRepository repository) {
        return new GeocodingBO(repository);
    }

    /**
     * The Handler given here is the main-looper one from ApplicationModule, so geocoding results
     * are delivered on the UI thread.
     */
    @ActivityScope
    GeocodingRepository provideGeocodingRepository(Application application, Geocoder coder,
                                                   GoogleGeocodingMapper mapper, JobExecutor executor,
                                                   Handler postExecutionThread) {
        return new GeocodingRepositoryImpl(application, coder, mapper, executor, postExecutionThread);
    }

    @ActivityScope
    Geocoder provideGeocoder(Application application) {
        return new Geocoder(application);
    }

}
