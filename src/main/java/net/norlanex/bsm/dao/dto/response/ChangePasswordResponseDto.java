/*
 * Reads the boolean outcome of a password change. parse returns true for a null object or an
 * unreadable "ChangePasswordResult", and false once the flag is stored.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordResponseDto extends BaseResponseDto
{
    private final String TAG = ChangePasswordResponseDto.class.getCanonicalName();

    private boolean ChangePasswordResult;

    public boolean isChangePasswordResult() {
        return ChangePasswordResult;
    }

    public void setChangePasswordResult(boolean changePasswordResult) {
        ChangePasswordResult = changePasswordResult;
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
            // The setter runs only if getBoolean succeeds. On failure the flag keeps its previous
            // value.
            setChangePasswordResult(jsonObject.getBoolean("ChangePasswordResult"));
        }catch (JSONException ex){
            bError = true;
        }
        return bError;
    }
}
