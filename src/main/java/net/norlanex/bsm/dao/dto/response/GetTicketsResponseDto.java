/*
 * Parses a ticket-list JSON response into a ParkingTickets holder, keeping only entries whose
 * ticket type is "Estacionamiento". parse builds the list in a local variable and publishes it to
 * parkingTickets only once the whole array has been read. On any JSON error the field keeps its
 * previous value and true is returned.
 */
package net.norlanex.bsm.dao.dto.response;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.bo.ParkingTicket;
import net.norlanex.bsm.bo.ParkingTickets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTicketsResponseDto extends BaseResponseDto {

    private static final String TAG = GetTicketsResponseDto.class.getCanonicalName();
    /**
     * Top-level key whose value must be a JSON array; anything else makes parse fail.
     */
    private static final String KEY_TICKETS_RESULT = "GetTicketsResult";
    private ParkingTickets parkingTickets;

    public ParkingTickets getParkingTickets() {
        return parkingTickets;
    }

    public void setParkingTickets(ParkingTickets parkingTickets) {
        this.parkingTickets = parkingTickets;
    }

    @Override
    public boolean parse(JSONObject jsonObject) {
        super.logTimeEllapsed();
        LogHelper.d(TAG, "parse : " + jsonObject);
        if (jsonObject == null) {
            return true;  // Error consider null input to be an error
        }

        List<ParkingTicket> list = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray(KEY_TICKETS_RESULT);
            for (int i = 0; i < jsonArray.length(); i++) {
                // A new ticket per array element; for example, three entries of which one has
                // another type leave a list of two.
                ParkingTicket ticket = new ParkingTicket();
                ticket.parseArchivedListItem(jsonArray.getJSONObject(i));
                // Only parking tickets are kept
                if (ticket.getTicketType().equals("Estacionamiento"))
                    list.add(ticket);
            }
        } catch (JSONException e) {
            // Unlike a null input, a malformed array or item is logged with its exception before
            // failure is reported.
            LogHelper.e(TAG, "Error parsing tickets", e);
            return true;
        }

        // Reached only when every item parsed; an empty array yields an empty list rather than
        // leaving the holder unset.
        this.parkingTickets = new ParkingTickets();
        parkingTickets.setParkingTickets(list);
        return false; // OK
    }
}
