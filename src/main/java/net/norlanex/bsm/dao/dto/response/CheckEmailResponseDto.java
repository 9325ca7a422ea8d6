/*
 * Reads whether an email passed validation. A null object is accepted as success with the flag
 * left false. A missing or non-boolean "ValidateEmailResult" returns true.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckEmailResponseDto extends BaseResponseDto {
    private static final String TAG = CheckEmailResponseDto.class.getCanonicalName();

    /**
     * False until a successful parse or a call to setValidateEmailResult.
     */
    private boolean mValidateEmailResult;

    synchronized public boolean getValidateEmailResult() {
        return mValidateEmailResult;
    }

    public void setValidateEmailResult(boolean mValidateEmailResult) {
        this.mValidateEmailResult = mValidateEmailResult;
    }

    @Override
    public boolean parse(JSONObject jsonObject)
    {
        logTimeEllapsed();
        AppLogger.logDebug(TAG, "parse : " + jsonObject);
        boolean bError = false;

        // A missing response is not treated as an error
        if(jsonObject == null){
            return false;
        }
        try{
            // If the read throws, the setter is skipped and the flag keeps its previous value.
            setValidateEmailResult(jsonObject.getBoolean("ValidateEmailResult"));
        }catch (JSONException ex){
            bError = true;
        }
        return bError;
    }
}
