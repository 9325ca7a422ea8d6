/*
 * Parses the reply to starting a parking session into a ParkingTicket by passing the
 * "ParkingStartResult" object to parseNewTicket. true means failure (null input or a JSON error)
 * and false means success.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import net.norlanex.bsm.bo.ParkingTicket;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingStartResponseDto extends BaseResponseDto {

    private static final String TAG = ParkingStartResponseDto.class.getCanonicalName();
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
            // Assigned before parsing, so even on failure getParkingTicket returns a new ticket
            // rather than the previous one.
            this.parkingTicket = new ParkingTicket();
            parkingTicket.parseNewTicket(jsonObject.getJSONObject("ParkingStartResult"));
            return false; // OK
        } catch (JSONException e) {
            return true;
        }
    }
}
