/*
 * Wires the chain that fetches parking configurations. A Context picks the base URL. Together with
 * Gson and an OkHttpClient, that URL builds a Retrofit instance. Retrofit creates the API, the API
 * backs the repository, and the repository backs the business object. So each provider needs the
 * output of the one before it. Every provider is marked @ActivityScope.
 */
package net.norlanex.bsm.di.module;

import android.content.Context;

import com.google.gson.Gson;

import cat.bcn.areadum.R;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import net.norlanex.bsm.apparkbcncore.di.ActivityScope;
import net.norlanex.bsm.apparkbcncore.model.Environment;
import net.norlanex.bsm.apparkbcncore.model.Settings;
import net.norlanex.bsm.dataaccess.api.SiuConfigurationsApi;
import net.norlanex.bsm.dataccess.repository.SiuConfigurationsRepositoryImpl;
import net.norlanex.bsm.domain.business.SiuConfigurationsBO;
import net.norlanex.bsm.domain.repository.SiuConfigurationsRepository;

public class SiuConfigurationsModule {

	/**
	 * Context given at construction. The providers below use the Context passed in as a parameter,
	 * not this field.
	 */
	private Context mContext;

	public SiuConfigurationsModule(Context context) {
		mContext = context;
	}

	@ActivityScope
	SiuConfigurationsApi provideSiuConfigurationsApi(Retrofit retrofit) {
		return retrofit.create(SiuConfigurationsApi.class);
	}

	@ActivityScope
	String provideBaseUrl(Context context) {
		// Reads the environment setting again for each check. PRODUCTION picks the prod URL and
		// TEST picks the test URL. Any other value falls through to dev. For example, TEST fails
		// the first equals, matches the second and returns the test string.
		if (Settings.getInstance(context).getEnvironment().equals(Environment.PRODUCTION)) {
			return context.getString(R.string.ws_nears_configuration_url_prod);
		} else if (Settings.getInstance(context).getEnvironment().equals(Environment.TEST)) {
			return context.getString(R.string.ws_nears_configuration_url_test);
		} else {
			return context.getString(R.string.ws_nears_configuration_url_dev);
		}
	}

	@ActivityScope
	Retrofit provideSiuRetrofit(Gson gson, OkHttpClient client, String baseUrl) {
		Retrofit.Builder builder = new Retrofit.Builder();
		// Retrofit rejects a base URL whose path does not end in '/', so the three URL strings
		// must keep that form.
		builder.baseUrl(baseUrl);
		builder.addConverterFactory(GsonConverterFactory.create(gson));
		builder.client(client);
		return builder.build();
	}

	@ActivityScope
	SiuConfigurationsRepository provideSiuConfigurationsRepository(SiuConfigurationsApi api) {
		return new SiuConfigurationsRepositoryImpl(api);
	}

	@ActivityScope
	SiuConfigurationsBO provideSiuConfigurationsBO(SiuConfigurationsRepository repository) {
		return new SiuConfigurationsBO(repository);
	}

}
