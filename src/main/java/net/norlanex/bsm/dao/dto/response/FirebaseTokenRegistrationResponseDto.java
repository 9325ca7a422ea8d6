/*
 * Reads whether a push token was saved, from the reply member "SaveFCMTokenResult". parse returns
 * true for a null object or an unreadable member, and false once the flag is stored.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseTokenRegistrationResponseDto extends BaseResponseDto
{
    private final static String TAG = FirebaseTokenRegistrationResponseDto.class.getCanonicalName();

    private boolean tokenRegistrationResult;

    public FirebaseTokenRegistrationResponseDto(){
        super();

        // Starts false, so a failed or skipped parse still reads as "not registered".
        tokenRegistrationResult = false;
    }

    public void setRegistrationResult(boolean tokenRegistrationResult) {
        this.tokenRegistrationResult = tokenRegistrationResult;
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
            // If getBoolean throws, the setter is skipped and the flag stays at its previous
            // value.
            setRegistrationResult(jsonObject.getBoolean("SaveFCMTokenResult"));
        }
        catch (JSONException ex)
        {
            bError = true;
        }
        return bError;
    }
}
