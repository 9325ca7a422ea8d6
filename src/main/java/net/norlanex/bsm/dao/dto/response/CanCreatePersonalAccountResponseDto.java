/*
 * Reads whether a personal account may be created. parse returns true for a null object or an
 * unreadable "CanCreatePersonalAccountResult", and false once the flag is stored.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CanCreatePersonalAccountResponseDto extends BaseResponseDto {
    private final String TAG = CanCreatePersonalAccountResponseDto.class.getCanonicalName();

    /**
     * Name of the boolean member in the service reply.
     */
    private final static String CAN_CREATE_ACCOUNT = "CanCreatePersonalAccountResult";

    private boolean canCreatePersonalAccountResult;

    public boolean canCreatePersonalAccount(){
        return canCreatePersonalAccountResult;
    }

    @Override
    public boolean parse(JSONObject jsonObject)
    {
        logTimeEllapsed();
        AppLogger.logDebug(TAG, "parse : " + jsonObject);
        boolean bError = false;

        if(jsonObject == null){
            return true;
        }

        try
        {
            // If the read fails, the flag keeps its previous value, which is false on a fresh
            // object.
            canCreatePersonalAccountResult = jsonObject.getBoolean(CAN_CREATE_ACCOUNT);
        }
        catch (JSONException ex)
        {
            bError = true;
        }
        return bError;
    }
}
