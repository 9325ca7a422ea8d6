package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import net.norlanex.bsm.bo.UserAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request for update the credit card.
 */
public class UpdateAccountCardRequestDto extends BaseRequestDto
{
    private final String TAG = UpdateAccountCardRequestDto.class.getCanonicalName();

    /**
     * The request constructor
     *
     * @param userAccount The {@link UserAccount} object.
     */
    public UpdateAccountCardRequestDto (UserAccount userAccount)
    {
        super (null);
        AppLogger.logDebug (TAG, "UpdateAccountCardRequestDto");

        JSONObject obj = new JSONObject ();
        jsonObject = new JSONObject ();
        try {
            // With a null account the body is cardDTO holding an empty object, not an empty body.
            if (userAccount != null) {
                obj.put ("ExpirationDate", userAccount.getExpirationDate ());
                obj.put ("PartialPAN", userAccount.getPartialPAN ());
                obj.put ("Token", userAccount.getToken ());
            }

            // The body holds the card token, so it is not logged.
            jsonObject.put ("cardDTO", obj);
        } catch (JSONException e) {
            AppLogger.logError (TAG,e.getMessage ());
        }
        set(jsonObject);
    }
}
