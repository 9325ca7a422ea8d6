/*
 * Reads the boolean outcome of a logout request. parse returns true for a null object or an
 * unreadable "LogoutResult", and false once the flag is stored.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseSessionResponseDto extends BaseResponseDto
{
    private final String TAG = CloseSessionResponseDto.class.getCanonicalName();

    private boolean LogoutResult;

    public boolean isLogoutResult() {
        return LogoutResult;
    }

    public void setLogoutResult(boolean logoutResult) {
        LogoutResult = logoutResult;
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
            // A failed read leaves the flag unchanged, which is false on a fresh object.
            setLogoutResult(jsonObject.getBoolean("LogoutResult"));
        }catch (JSONException ex){
            bError = true;
        }
        return bError;
    }
}
