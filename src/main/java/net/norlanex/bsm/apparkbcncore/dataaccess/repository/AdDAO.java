/*
 * Fetches ads from a web service through BaseDAO and caches lists of ads per position key in
 * private SharedPreferences as Gson JSON. getAds and getAdsByKey call the ads endpoint, parse the
 * reply with AdsParser, and fall back to an empty list on resource, service or JSON errors.
 * storeAds writes a list under the key's preference name, getAdToShow reads that list back and
 * returns its first entry, and clearAds removes it. Those three methods share one stored entry per
 * position key.
 */
package net.norlanex.bsm.apparkbcncore.dataaccess.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.bsm.apparkbcncore.R;
import net.norlanex.bsm.apparkbcncore.dataaccess.repository.common.BaseDAO;
import net.norlanex.bsm.apparkbcncore.dataaccess.repository.common.BaseDAOException;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.apparkbcncore.model.Ad;
import net.norlanex.bsm.apparkbcncore.parser.AdsParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDAO extends BaseDAO {

    private final static String TAG = LogHelper.makeLogTag(AdDAO.class);

    private static final String PARAM_USER_ID = "userID";
    private static final String PARAM_POSITION_KEY = "posKey";

    private final static String PREFERENCES_KEY = "ads_preferences";
    private static final String BASE_PREF_KEY = "ads_for";

    /**
     * Sets mContext, which every method below uses to reach preferences and resources.
     */
    public AdDAO(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Example: the position key "top" gives the preference name "ads_for_top".
     */
    private String getPreferenceKeyName(String adPositionKey) {
        return BASE_PREF_KEY + "_" + adPositionKey;
    }

    public void clearAds(String adPositionKey) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
        editor.remove(getPreferenceKeyName(adPositionKey));
        editor.apply();
    }

    /**
     * Returns null when nothing is stored for the key, when the stored list is empty, or when the
     * JSON fails to parse; parse errors are logged, not thrown.
     */
    public Ad getAdToShow(String adPositionKey) {
        LogHelper.d(TAG, "Retrieving local ad for key " + adPositionKey);
        Ad ad = null;

        List<Ad> ads = null;

        try {
            SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
            // A missing entry defaults to the empty string, which skips parsing and leaves ads
            // null.
            String adsJson = preferences.getString(getPreferenceKeyName(adPositionKey), "");

            if (!adsJson.isEmpty()) {
                ads = new Gson().fromJson(adsJson, new TypeToken<ArrayList<Ad>>() {
                }.getType());
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while parsing stored ads", e);
        }

        if (ads != null && !ads.isEmpty()) {
            ad = ads.get(0);
            LogHelper.d(TAG, "Obtained ad: " + ad.toString());
        }

        return ad;
    }

    @NonNull
    public List<Ad> getAds() {
        try {
            // Passes no parameter object, unlike getAdsByKey, which sends a position key and user
            // id.
            JSONObject result = getContentAsJson(mContext.getResources().getString(R.string.ws_ads_suffix), null);

            return AdsParser.parseAdsList(result);
        } catch (Resources.NotFoundException | BaseDAOException | JSONException e) {
            LogHelper.e(TAG, "Error while parsing ads list", e);
            return new ArrayList<>();
        }
    }

    @NonNull
    public List<Ad> getAdsByKey(String posKey, int userId) {
        try {
            // The position key is sent under "posKey" and the user id under "userID".
            JSONObject paramsJson = new JSONObject();
            paramsJson.put(PARAM_POSITION_KEY, posKey);
            paramsJson.put(PARAM_USER_ID, userId);

            JSONObject result = getContentAsJson(mContext.getResources().getString(R.string.ws_ads_suffix), paramsJson);
            return AdsParser.parseAdsList(result);
        } catch (Resources.NotFoundException | BaseDAOException | JSONException e) {
            //default case is an empty list
            LogHelper.e(TAG, "Error while parsing ads list", e);
            return new ArrayList<>();
        }
    }

    public void storeAds(List<Ad> ads, String adPositionKey) {
        LogHelper.d(TAG, "Storing " + adPositionKey + " ads locally ");

        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE).edit();

        // Replaces any list stored earlier for the same key; apply queues the write
        // asynchronously.
        String json = new Gson().toJson(ads);
        editor.putString(getPreferenceKeyName(adPositionKey), json);
        editor.apply();
    }

}
