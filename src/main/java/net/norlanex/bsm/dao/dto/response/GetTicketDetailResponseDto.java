/*
 * Turns a ticket-detail JSON response into a ParkingTicket, following the convention of the other
 * response parsers here: parse returns true on failure and false on success, and the ticket is
 * then read through getParkingTicket.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import net.norlanex.bsm.bo.ParkingTicket;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTicketDetailResponseDto extends BaseResponseDto {

    private static final String TAG = GetTicketDetailResponseDto.class.getCanonicalName();
    private ParkingTicket parkingTicket;

    public ParkingTicket getParkingTicket() {
        return parkingTicket;
    }

    public void setParkingTicket(ParkingTicket parkingTicket) {
        this.parkingTicket = parkingTicket;
    }

    @Override
    public boolean parse(JSONObject jsonObject) {
        super.logTimeEllapsed();
        AppLogger.logDebug(TAG, "parse : " + jsonObject);
        if (jsonObject == null) {
            return true;  // Error consider null input to be an error
        }
        try {
            // The ticket is assigned before its fields are read, so if parseTicketDetail throws a
            // JSONException the field still holds a new ticket, possibly partly filled, while
            // parse reports failure.
            this.parkingTicket = new ParkingTicket();
            // A missing or non-object "GetTicketDetailResult" entry makes getJSONObject throw,
            // which is reported as failure.
            parkingTicket.parseTicketDetail(jsonObject.getJSONObject("GetTicketDetailResult"));
            return false; // OK
        } catch (JSONException e) {
            return true;
        }
    }
}
