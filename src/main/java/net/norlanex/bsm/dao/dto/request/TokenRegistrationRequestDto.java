/*
 * Builds the token-registration body as a flat object with a single "token" key, keeps the token
 * in a field, and passes the object to the inherited set.
 */
package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request for register the token in the backend.
 */
public class TokenRegistrationRequestDto extends BaseRequestDto implements Serializable
{
    private final String TAG = TokenRegistrationRequestDto.class.getCanonicalName();
    private static final long serialVersionUID = -7957213447966994909L;

    private String token;

    /**
     * The constructor for {@link TokenRegistrationRequestDto} object
     *
     * @param token The token to register.
     */
    public TokenRegistrationRequestDto (String token)
    {
        super (null);
        AppLogger.logDebug (TAG, "TokenRegistrationRequestDto");
        this.setToken (token);
        JSONObject obj = new JSONObject ();
        jsonObject = new JSONObject ();
        // A null token leaves the key out under org.json's put, so the body becomes an empty
        // object.
        try {
            AppLogger.logDebug (TAG, obj.toString ());
            jsonObject.put ("token", token);
            AppLogger.logDebug (TAG, jsonObject.toString ());
        } catch (JSONException e) {
            AppLogger.logError (TAG, e.getMessage ());
        }
        set(jsonObject);
    }

    /**
     * Updates only the field; the body built in the constructor keeps the original token.
     */
    public void setToken (String token)
    {
        this.token = token;
    }
}
