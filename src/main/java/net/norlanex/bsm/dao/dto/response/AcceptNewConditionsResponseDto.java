/*
 * Maps the reply to an accept-conditions request onto a single boolean. parse follows the
 * base-class convention of returning true on failure. A null object, or an
 * "AcceptServiceConditionResult" member that is absent or not readable as a boolean, yields true.
 * A successful read stores the flag and yields false.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptNewConditionsResponseDto extends BaseResponseDto
{
    private final String TAG = AcceptNewConditionsResponseDto.class.getCanonicalName();

    /**
     * Holds false, the Java default, until a successful parse sets it. A failed read leaves it
     * unchanged.
     */
    private boolean AcceptServiceConditionResult;

    public boolean isAcceptServiceConditionResult() {
        return AcceptServiceConditionResult;
    }

    public void setAcceptServiceConditionResult(boolean acceptServiceConditionResult) {
        AcceptServiceConditionResult = acceptServiceConditionResult;
    }

    @Override
    public boolean parse(JSONObject jsonObject){
        // Logs the seconds elapsed since this object was constructed, which the base class records
        // as the request start.
        logTimeEllapsed();
        AppLogger.logDebug(TAG, "parse : " + jsonObject);
        boolean bError = false;

        if(jsonObject == null){
            return true;
        }

        try{
            setAcceptServiceConditionResult(jsonObject.getBoolean("AcceptServiceConditionResult"));
        }catch (JSONException ex){
            bError = true;
        }
        return bError;
    }
}
