package net.norlanex.bsm.apparkbcncore.helper;

import android.content.Context;

import net.norlanex.bsm.apparkbcncore.activity.InterstitialAdActivity;
import net.norlanex.bsm.apparkbcncore.domain.FrontController;
import net.norlanex.bsm.apparkbcncore.model.Ad;
import net.norlanex.bsm.apparkbcncore.service.AdsSynchronizerService;

/**
 * Lazily created singleton that forwards ad requests to the ad business object held by
 * FrontController.
 */
public class AdsApparkBCN {

    private static AdsApparkBCN mInstance;

    /**
     * Not synchronized, so two threads calling this for the first time at once can each create an
     * instance.
     */
    public static AdsApparkBCN getInstance() {
        if (mInstance == null) {
            mInstance = new AdsApparkBCN();
        }
        return mInstance;
    }

    /**
     * Gets the ad to show for the given key, and if there is one, calls ad screen
     *
     * @param context is necessary to invoke the ad from concrete screens
     * @param adKey is concrete ad identifier
     * @return if there is an ad available for the desired key and activity was launched
     */
    public boolean addInterstitial(Context context, String adKey) {
        // Returns null when no ad is available for the key, which is what decides whether a screen
        // is launched.
        Ad ad = FrontController.getInstance().getAdBO().getAdToShow(context, adKey);

        if (ad != null) {
            // Launches the interstitial screen from the given context and reports true only after
            // the launch call.
            context.startActivity(InterstitialAdActivity.newIntent(context, ad));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears the ads for the given key.
     *
     * @param context is necessary to invoke the ad from concrete screens
     * @param adKey is concrete ad identifier
     */
    public void clearAds(Context context, String adKey) {
        FrontController.getInstance().getAdBO().clearAds(context, adKey);
    }

    /**
     * Gets the ad to show for the given key.
     *
     * @param context is necessary to invoke the ad from concrete screens
     * @param adKey is concrete ad identifier
     * @return ad to show
     */
    public Ad getAdByKey(Context context, String adKey) {
        // Same lookup as addInterstitial but without launching anything, so callers can show the
        // ad themselves.
        return FrontController.getInstance().getAdBO().getAdToShow(context, adKey);
    }

    /**
     * Launch the service that synchronizes the ads
     *
     * @param context is necessary to invoke the service from concrete screens
     * @param tag      is necessary to invoke the service from concrete screens
     * @param currentCounter is necessary to invoke the service from concrete screens
     */
    public void synchronizeAds(Context context, String tag, int currentCounter) {
        // Starts the synchronizer service with an intent built from the tag and counter, without
        // waiting for it to finish.
        context.startService(AdsSynchronizerService.from(context, tag, currentCounter));
    }
}
