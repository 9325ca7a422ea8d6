/*
 * Reads key/value pairs from a static-URL JSON response and copies each recognised value into the
 * matching UrlInfo setter. Each element of the "GetStaticURLInfoResult" array is expected to hold
 * a "Key" and a "Value"; elements lacking either, or whose key matches none of the constants, are
 * skipped. parse replaces urlInfo with a new object on every call, before the null check. As a
 * result getUrlInfo returns an empty UrlInfo after a null input and a possibly partly filled one
 * after a JSON error.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import net.norlanex.bsm.bo.UrlInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * transform the Get Url Info Response Object
 *
 */
public class GetUrlInfoResponseDto extends BaseResponseDto {

    private static final String TAG = GetUrlInfoResponseDto.class.getCanonicalName();
    /**
     * Replaced on each parse call and returned by getUrlInfo.
     */
    private UrlInfo urlInfo;
    //Keys
    private static final String PRIVACY = "StaticUrlPrivacyPolicy";
    /**
     * Each ES key has an unsuffixed counterpart, and parse sends the two to separate setters, e.g.
     * COND goes to setUrlCondicionesServicio and COND_ES to setUrlCondicionesServicioEs.
     */
    private static final String PRIVACY_ES = "StaticUrlPrivacyPolicyES";
    private static final String PRIV = "StaticUrlPoliticaPrivacidad";
    private static final String COND = "StaticUrlCondicionesServicio";
    private static final String COND_ES = "StaticUrlCondicionesServicioES";
    private static final String QUEES = "StaticUrlQueesAreaDum";
    private static final String QUEES_ES = "StaticUrlQueesAreaDumES";
    private static final String COMO_FUNC = "StaticUrlComoFunciona";
    private static final String COMO_FUNC_ES = "StaticUrlComoFuncionaES";
    /**
     * The two RSS keys go to setUrlRssEs and setUrlRssCat respectively.
     */
    private static final String RSS_ES = "StaticUrlRssEs";
    private static final String RSS_CAT = "StaticUrlRssCAT";

    public synchronized UrlInfo getUrlInfo() {
        return urlInfo;
    }

    @Override
    public boolean parse(JSONObject jsonObject) {
        super.logTimeEllapsed();
        // Created before the null check, so even a failed call with null input leaves a fresh,
        // empty UrlInfo here rather than the previous one.
        urlInfo = new UrlInfo();
        AppLogger.logDebug(TAG, "parse : " + jsonObject);
        if (jsonObject == null) {
            return true;  // Error consider null input to be an error
        }
        try {
            // A missing or JSON-null result array is not an error: parse returns false and urlInfo
            // stays empty.
            if (!jsonObject.isNull("GetStaticURLInfoResult")) {
                JSONArray jsonArray = jsonObject.getJSONArray("GetStaticURLInfoResult");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjInfo = jsonArray.getJSONObject(i);
                    // isNull is true both when a key is absent and when it maps to JSON null, so
                    // such entries are skipped rather than failing the whole parse.
                    if (jsonObjInfo != null && !jsonObjInfo.isNull("Key") && !jsonObjInfo.isNull("Value")) {
                        // Keys are compared with exact, case-sensitive equals and the first
                        // matching branch wins. A repeated key overwrites the earlier value, since
                        // the later entry calls the same setter.
                        if (jsonObjInfo.getString("Key").equals(QUEES)) {
                            urlInfo.setUrlQueesApparkb(jsonObjInfo.getString("Value"));
                        } else if (jsonObjInfo.getString("Key").equals(QUEES_ES)) {
                            urlInfo.setUrlQueesApparkbEs(jsonObjInfo.getString("Value"));
                        } else if (jsonObjInfo.getString("Key").equals(COND)) {
                            urlInfo.setUrlCondicionesServicio(jsonObjInfo.getString("Value"));
                        } else if (jsonObjInfo.getString("Key").equals(COND_ES)) {
                            urlInfo.setUrlCondicionesServicioEs(jsonObjInfo.getString("Value"));
                        } else if (jsonObjInfo.getString("Key").equals(COMO_FUNC)) {
                            urlInfo.setUrlComoFunciona(jsonObjInfo.getString("Value"));
                        } else if (jsonObjInfo.getString("Key").equals(COMO_FUNC_ES)) {
                            urlInfo.setUrlComoFuncionaEs(jsonObjInfo.getString("Value"));
                        } else if (jsonObjInfo.getString("Key").equals(RSS_ES)) {
                            urlInfo.setUrlRssEs(jsonObjInfo.getString("Value"));
                        } else if (jsonObjInfo.getString("Key").equals(RSS_CAT)) {
                            urlInfo.setUrlRssCat(jsonObjInfo.getString("Value"));
                        } else if (jsonObjInfo.getString("Key").equals(PRIVACY)) {
                            urlInfo.setUrlPrivacy(jsonObjInfo.getString("Value"));
                        }
                        else if (jsonObjInfo.getString("Key").equals(PRIVACY_ES)) {
                            urlInfo.setUrlPrivacyEs(jsonObjInfo.getString("Value"));
                        }

                    }
                }
            }
            return false; // OK
        } catch (JSONException e) {
            // A non-array result or a non-object element ends parsing here; values set from
            // earlier entries remain in urlInfo.
            return true;
        }
    }
}
