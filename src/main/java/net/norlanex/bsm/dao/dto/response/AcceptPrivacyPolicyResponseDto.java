/*
 * Maps the reply to an accept-privacy-policy request onto one boolean. parse returns true for a
 * null object or an unreadable result, and false once the flag is stored.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptPrivacyPolicyResponseDto extends BaseResponseDto
{
    private final String TAG = AcceptPrivacyPolicyResponseDto.class.getCanonicalName();

    private boolean acceptPrivacyResult;

    public boolean isAcceptPrivacyResult() {
        return acceptPrivacyResult;
    }

    public void setAcceptPrivacyResult(boolean acceptPrivacyResult) {
        this.acceptPrivacyResult = acceptPrivacyResult;
    }

    @Override
    public boolean parse(JSONObject jsonObject){
        logTimeEllapsed();
        AppLogger.logDebug(TAG, "parse : " + jsonObject);
        boolean bError = false;

        if(jsonObject == null){
            return true;
        }

        try{
            // The reply key is "AcceptPrivacyPolicyResult", not the field's name. If the read
            // fails, the flag keeps its last value and parse reports an error.
            setAcceptPrivacyResult(jsonObject.getBoolean("AcceptPrivacyPolicyResult"));
        }catch (JSONException ex){
            bError = true;
        }
        return bError;
    }
}
