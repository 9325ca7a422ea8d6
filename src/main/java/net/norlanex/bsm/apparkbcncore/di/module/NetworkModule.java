package net.norlanex.bsm.apparkbcncore.di.module;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import net.norlanex.bsm.apparkbcncore.model.Settings;

/**
 * Dagger module that provides networking dependencies
 */

public class NetworkModule {

    /**
     * Timeout in seconds, used for both read and connect.
     */
    private static final int REQUEST_TIMEOUT = 10;

    public NetworkModule() {
    }

    /**
     * Provides a Gson instance without custom serializers or deserializers.
     *
     * @return Gson
     */
    Gson provideGson() {
        return new Gson();
    }

    /**
     * Provides the OkHttp client.
     * It adds a logging interceptor and a network interceptor if the debug mode is enabled.
     */
    OkHttpClient provideHttpClient() {
        // Each call builds a separate client, so settings such as the debug interceptors are fixed
        // at build time.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // The debug flag is read once, when the client is built; changing it later has no effect
        // on clients already built.
        if (Settings.getInstance().isDebugEnabled()) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BODY level logs full request and response bodies.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            okHttpClientBuilder.addInterceptor(interceptor);
            okHttpClientBuilder.addNetworkInterceptor(new StethoInterceptor());
        }
        okHttpClientBuilder.readTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS);
        okHttpClientBuilder.connectTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS);
        return okHttpClientBuilder.build();
    }
}
