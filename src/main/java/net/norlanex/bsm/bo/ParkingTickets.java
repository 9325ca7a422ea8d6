/*
 * Wraps a list of ParkingTicket and sorts it in place. Each sort first writes a string sort key
 * into every ticket, then orders the list on those keys, greatest first.
 */
package net.norlanex.bsm.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ParkingTickets implements Serializable {

	private static final long	   serialVersionUID	= -8776547466360989533L;

	public List<ParkingTicket>	   parkingTickets	= new ArrayList<ParkingTicket>();

	public List<ParkingTicket> getParkingTickets() {
		return parkingTickets;
	}

	public void setParkingTickets(List<ParkingTicket> parkingTickets) {
		this.parkingTickets = parkingTickets;
	}

	public void sortByDate() {		
		
		for (ParkingTicket ticket : parkingTickets) {
			
			// The key is the creation time in milliseconds as decimal text. String order matches
			// numeric order only while all keys have the same number of digits. A null creation
			// date throws.
			ticket.setSortKey(String.valueOf(ticket.getCreationDate().getTimeInMillis()));
		}

		Collections.sort(parkingTickets, new CustomSortComparator());
	}
	
	public void sortByTicketAndDate() {
		
		for (ParkingTicket ticket : parkingTickets) {
			
			// The plate is left-justified in 20 characters, so plate "AB1" with time 1700000000000
			// gives "AB1", then 17 spaces, then the digits. Longer plates are not cut.
			String key = String.format("%-20s", ticket.getPlate()) + String.valueOf(ticket.getCreationDate().getTimeInMillis());
			
			ticket.setSortKey(key);
		}

		Collections.sort(parkingTickets, new CustomSortComparator());
	}
	
	// Orders by sort key, descending
	public class CustomSortComparator implements Comparator<ParkingTicket> {
		
	    @Override
	    public int compare(ParkingTicket b1, ParkingTicket b2) {

	        // Swapping the arguments reverses String order. A ticket whose sort key is null makes
	        // this throw, so keys must be written first, as both sort methods do.
	        return b2.getSortKey().compareTo(b1.getSortKey());
	    }
	}
}
