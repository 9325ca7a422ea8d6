/*
 * Thin business layer over AdDAO: each method builds a new AdDAO from the given Context and
 * forwards the call, so no DAO object outlives a call.
 */
package net.norlanex.bsm.apparkbcncore.domain.business;

import android.content.Context;

import java.util.List;

import net.norlanex.bsm.apparkbcncore.dataaccess.repository.AdDAO;
import net.norlanex.bsm.apparkbcncore.model.Ad;

public class AdBO {

    // ADS Business logic

    public List<Ad> getAds(Context context) {
        AdDAO adDAO = new AdDAO(context);
        return adDAO.getAds();
    }

    /**
     * Returns null both when the DAO finds no ad for the category and when the ad it finds is not
     * enabled, so callers cannot tell these cases apart.
     */
    public Ad getAdToShow(Context context, String category) {
        AdDAO adDAO = new AdDAO(context);
        Ad ad = adDAO.getAdToShow(category);
        if (ad != null && ad.isEnabled()) {
            return ad;
        }
        return null;
    }

    public List<Ad> getAdsByKey(Context context, String category, int num) {
        AdDAO adDAO = new AdDAO(context);
        return adDAO.getAdsByKey(category, num);
    }

    public void clearAds(Context context, String category) {
        AdDAO adDAO = new AdDAO(context);
        adDAO.clearAds(category);
    }

    public void storeAds(Context context, List<Ad> ads, String category) {
        AdDAO adDAO = new AdDAO(context);
        adDAO.storeAds(ads, category);
    }
}
