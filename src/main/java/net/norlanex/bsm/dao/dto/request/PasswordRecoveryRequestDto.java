package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The password recovery request.
 */
public class PasswordRecoveryRequestDto extends BaseRequestDto
{
    private final String TAG = PasswordRecoveryRequestDto.class.getCanonicalName();

    /**
     * The constructor for {@link PasswordRecoveryRequestDto} object
     *
     * @param email The user email.
     */
    public PasswordRecoveryRequestDto (String email)
    {
        super (null);
        // The email goes at the top level with no wrapper key, and the built object is passed
        // straight to set.
        JSONObject obj = new JSONObject ();
        try {
            obj.put ("email", email);
        } catch (JSONException e) {
            AppLogger.logError (TAG, e.getMessage ());
        }
        // Logged after the try block, so the log shows the body even when the put failed.
        AppLogger.logDebug (TAG, "PasswordRecoveryRequestDto : " + obj);
        set (obj);
    }
}
