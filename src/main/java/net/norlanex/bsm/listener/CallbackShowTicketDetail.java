/*
 * Callback invoked when a parking ticket is chosen, passing the ticket and its position.
 */
package net.norlanex.bsm.listener;

import net.norlanex.bsm.bo.ParkingTickets;

public interface CallbackShowTicketDetail {

    void onTicketSelected(ParkingTickets item, int index);
}
