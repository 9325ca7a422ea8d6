package net.norlanex.bsm.apparkbcncore.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.bsm.apparkbcncore.model.Ad;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for parsing the Ads retrieved by the Ads Provider.
 */
public final class AdsParser {

    private static final String AD_ID_KEY = "Id";
    private static final String AD_POSITION_KEY = "PositionKey";
    private static final String AD_HTML_KEY = "Html";
    private static final String AD_NUM_SECONDS = "NumSeconds";
    private static final String AD_RESULT_CONTENT_OBJECT = "getAdsResult";
    private static final String AD_ENABLED = "AdEnabled";

    private AdsParser() {
        // Throwing here also stops instantiation through reflection.
        throw new AssertionError("AdsParser can't be instantiated");
    }

    /**
     * Parses a single ad from the given {@link JSONObject}, returning
     * an instance of {@link Ad}, with the data retrieved from the JSON.
     *
     * @param jsonObject The json object holding the ad information.
     * @return The model holding information about the ad.
     */
    @Nullable
    public static Ad parseAd(@Nullable JSONObject jsonObject) throws JSONException {
        Ad ad = null;

        // A null object gives null rather than an exception. Any missing or mistyped key still
        // throws JSONException.
        if (jsonObject != null) {
            ad = new Ad(
                    jsonObject.getInt(AD_ID_KEY),
                    jsonObject.getString(AD_POSITION_KEY),
                    jsonObject.getString(AD_HTML_KEY),
                    jsonObject.getInt(AD_NUM_SECONDS),
                    jsonObject.getBoolean(AD_ENABLED));
        }

        return ad;
    }

    /**
     * Parses a {@link JSONObject} root and extract each ad, returning
     * a list of {@link Ad}s, with the information retrieved.
     *
     * @param jsonAdsResponse The json object containing the ads.
     * @return The list holding information about the ads.
     */
    @NonNull
    public static List<Ad> parseAdsList(JSONObject jsonAdsResponse) throws JSONException {
        // Never returns null. A null response gives an empty list.
        List<Ad> ads = new ArrayList<>();

        if (jsonAdsResponse != null) {
            // getJSONArray throws when the key is absent, so a response without it fails instead
            // of giving an empty list.
            JSONArray jsonAdsArray = jsonAdsResponse.getJSONArray(AD_RESULT_CONTENT_OBJECT);

            if (jsonAdsArray != null) {
                for (int cont = 0; cont < jsonAdsArray.length(); cont++) {
                    // One bad entry throws and drops the whole list, not just that ad.
                    Ad ad = parseAd(jsonAdsArray.getJSONObject(cont));
                    if (ad != null) {
                        ads.add(ad);
                    }
                }
            }
        }

        return ads;
    }
}
