/*
 * Factory that builds a SiuPredictionMapPresenter from three providers. Each call to get asks
 * every provider for its current value and constructs a new presenter, so presenters are never
 * shared between calls.
 */
package net.norlanex.bsm.presenter;

import d.b.a_2;

import net.norlanex.bsm.apparkbcncore.domain.business.GeocodingBO;
import net.norlanex.bsm.apparkbcncore.domain.business.SiuBO;
import net.norlanex.bsm.domain.business.SiuConfigurationsBO;

public final class SiuPredictionMapPresenter_Factory implements a_2<SiuPredictionMapPresenter> {
    private final f.a.a_2<SiuBO> siuBoProvider;
    private final f.a.a_2<GeocodingBO> geocodingBOProvider;
    private final f.a.a_2<SiuConfigurationsBO> boProvider;

    public SiuPredictionMapPresenter_Factory(f.a.a_2<SiuBO> siuBoProvider, f.a.a_2<GeocodingBO> geocodingBOProvider, f.a.a_2<SiuConfigurationsBO> boProvider) {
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
    public static a_2<SiuPredictionMapPresenter> create(f.a.a_2<SiuBO> siuBoProvider, f.a.a_2<GeocodingBO> geocodingBOProvider, f.a.a_2<SiuConfigurationsBO> boProvider) {
        return new SiuPredictionMapPresenter_Factory(siuBoProvider, geocodingBOProvider, boProvider);
    }
}
