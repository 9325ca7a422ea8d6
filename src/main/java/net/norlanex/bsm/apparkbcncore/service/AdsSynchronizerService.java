package net.norlanex.bsm.apparkbcncore.service;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import net.norlanex.bsm.apparkbcncore.domain.FrontController;
import net.norlanex.bsm.apparkbcncore.domain.business.AdBO;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;

/**
 * Ads Synchronizer Service. Handles synchronization of local ads blocks.
 */
public class AdsSynchronizerService extends BaseIntentService {

    private static final String TAG = LogHelper.makeLogTag(AdsSynchronizerService.class);

    private static final String EXTRA_KEY = "key";
    private static final String EXTRA_USER_ID = "userId";

    public AdsSynchronizerService() {
        super(TAG);
    }

    /**
     * Builds the start intent. The key and user id are read back in handleIntent under the same
     * extra names.
     */
    public static Intent from(Context context, String key, int userId) {
        Intent intent = new Intent(context, AdsSynchronizerService.class);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_USER_ID, userId);
        return intent;
    }

    /**
     * Synchronize list of user ads blocks about a certain key.
     *
     * @param key specific key to group ads.
     */
    private void synchronizeAds(String key, int userId) {
        AdBO adBO = FrontController.getInstance().getAdBO();

        // Load ads from server, given a certain key.
        List ads = adBO.getAdsByKey(this, key, userId);
        // Throws a NullPointerException if getAdsByKey returns null, so storeAds is never reached
        // in that case.
        LogHelper.d(TAG, "Storing synchronized ads for key " + key + ": " + ads.toString());

        // Runs after the server fetch, so stored ads for the key are only replaced once a list has
        // been fetched.
        adBO.storeAds(this, ads, key);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Retrieve ads key.
        String key = intent.getStringExtra(EXTRA_KEY);
        // A missing user id arrives as 0, which is passed on to the ads lookup unchanged.
        int userId = intent.getIntExtra(EXTRA_USER_ID, 0);

        LogHelper.d(TAG, "Handling ads service intent with key " + key);

        // Synchronize ads keys.
        synchronizeAds(key, userId);
    }
}
