/*
 * Builds the JSON body for a ticket-detail request from a user id and a ticket id, then passes it
 * to the inherited set.
 */
package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request for get ticket details.
 */
public class GetTicketDetailRequestDto extends BaseRequestDto {
    private final String TAG = GetTicketDetailRequestDto.class.getCanonicalName();

    /**
     * The constructor for {@link GetTicketDetailRequestDto} object
     */
    public GetTicketDetailRequestDto(int userId, int ticketID) {
        super(null);
        AppLogger.logDebug(TAG, "GetTicketDetailRequestDto");
        JSONObject obj = new JSONObject ();
        jsonObject = new JSONObject ();
        try {
            obj.put ("userID", userId);
            obj.put ("ticketID", ticketID);
            AppLogger.logDebug (TAG,obj.toString ());
            // The flat object replaces the wrapper, so the body has no outer key, unlike the
            // wrapped requests; for example userId 5 and ticketID 12 give
            // {"userID":5,"ticketID":12}.
            jsonObject = obj;
            AppLogger.logDebug (TAG,jsonObject.toString ());

        } catch (JSONException e) {
            AppLogger.logError(TAG, e.getMessage());
        }
        set(jsonObject);
    }
}
