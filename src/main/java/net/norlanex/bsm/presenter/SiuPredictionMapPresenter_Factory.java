/*
 * Factory that builds a SiuPredictionMapPresenter from three providers. Each call to get asks
 * every provider for its current value and constructs a new presenter, so presenters are never
 * shared between calls.
 */
package net.norlanex.bsm.presenter;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.norlanex.bsm.apparkbcncore.domain.business.GeocodingBO;
import net.norlanex.bsm.apparkbcncore.domain.business.SiuBO;
import net.norlanex.bsm.domain.business.SiuConfigurationsBO;

public final class SiuPredictionMapPresenter_Factory implements Factory<SiuPredictionMapPresenter> {
    private final Provider<SiuBO> siuBoProvider;
    private final Provider<GeocodingBO> geocodingBOProvider;
    private final Provider<SiuConfigurationsBO> boProvider;

    public SiuPredictionMapPresenter_Factory(Provider<SiuBO> siuBoProvider, Provider<GeocodingBO> geocodingBOProvider, Provider<SiuConfigurationsBO> boProvider) {
        this.siuBoProvider = siuBoProvider;
        this.geocodingBOProvider = geocodingBOProvider;
        this.boProvider = boProvider;
    }

    @Override
    public SiuPredictionMapPresenter get() {
        return new SiuPredictionMapPresenter(
                siuBoProvider.get(),
                geocodingBOProvider.get(),
                boProvider.get());
    }

    /**
     * Static entry point that wraps the three providers in a new factory; the providers are
     * stored, not queried, until get is called.
     */
    public static Factory<SiuPredictionMapPresenter> create(Provider<SiuBO> siuBoProvider, Provider<GeocodingBO> geocodingBOProvider, Provider<SiuConfigurationsBO> boProvider) {
        return new SiuPredictionMapPresenter_Factory(siuBoProvider, geocodingBOProvider, boProvider);
    }
}
