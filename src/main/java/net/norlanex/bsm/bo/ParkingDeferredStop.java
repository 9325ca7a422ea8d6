/*
 * Holds one deferred parking stop: ticket id, coordinates, user id and stop date, all set by the
 * constructor and changeable through setters.
 */
package net.norlanex.bsm.bo;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Parking stop deferred object
 */
public class ParkingDeferredStop implements Serializable {

	/**
	 * Serial id
	 */
	private static final long serialVersionUID = 4432591338531177239L;
	private int ticketId;
	private double latitude;
	private double longitude;
	/**
	 * Kept as a long while the constructor takes an int, which widens without loss; setUserId
	 * accepts a full long.
	 */
	private long userId;
	private Calendar stopDate;
	
	/**
	 * Argument order differs from field order, with stopDate before userId; the Calendar reference
	 * is stored as passed.
	 */
	public ParkingDeferredStop(int ticketId, double latitude, double longitude, Calendar stopDate, int userId) {
		this.ticketId = ticketId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.stopDate = stopDate;
		this.userId = userId;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public Calendar getStopDate() {
		return stopDate;
	}

	public int getTicketId() {
		return ticketId;
	}

	public long getUserId() {
		return userId;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setStopDate(Calendar stopDate) {
		this.stopDate = stopDate;
	}

	public void setTicketId(int ticketId) {
		this.ticketId = ticketId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}	
}
