/*
 * Keeps the state of the current session: account, mobile context, current parking ticket, chosen
 * vehicle and zone, parking configuration, locale, GPS limits, a pending deferred stop and a
 * rating flag. isActiveParking combines the ticket and the deferred stop to decide whether the
 * current ticket counts as active. None of the accessors is synchronized.
 */
package net.norlanex.bsm.bo;

import app.common.AppLogger;

import java.io.Serializable;

public class SessionData implements Serializable {

	/**
	 * Defaults offered to callers. This class does not apply them, so locale starts null and the
	 * GPS timeout and minimum accuracy start at 0.
	 */
	public static final int	  CHRONO_BLINK_TIME_DEFAULT		= 0;

	public static final String	  LOCALE_DEFAULT				= "ca";

	public static final int	  LOCAL_STOPS_N_RETRIES_DEFAULT	= 10;

	public static final int	  LOCAL_STOPS_RETRY_INTERVAL_DEFAULT		= 60;
	
	private static final long		  serialVersionUID	= 4998720277680216513L;

	private static final String		  TAG				= "";

	private UserAccount				  userAccount		= null;

	private MobileContext				mobileContext	= null;

	private ParkingTicket				ParkingTicket	= null;

	private Vehicle					vehicle			= null;

	private ZoneType					zone			= null;

	private ParkingConfiguration		parkingConfiguration = null;

	private String					  locale;
	
	private int						mGPSTimeout		= 0;
	
	private ParkingDeferredStop		mParkingDeferredStop = null;
	
	private double					minAccuracy		= 0;
	
	private boolean					ratingChecked	= false;
		
	public int getGPSTimeout() {
		
		return mGPSTimeout;
	}

	public String getLocale() {
		
		return locale;
	}
	
	public double getMinAccuracy() {
		
		return minAccuracy;
	}
	
	public MobileContext getMobileContext() {
		
		return mobileContext;
	}
	
	public ParkingConfiguration getParkingConfiguration() {
		
		return parkingConfiguration;
	}
	
	public ParkingDeferredStop getParkingDeferredStop() {
		
		return mParkingDeferredStop;
	}
	
	public ParkingTicket getParkingTicket() {
		
		return ParkingTicket;
	}

	public UserAccount getUserAccount() {
		
		return userAccount;
	}

	public Vehicle getVehicle() {
		
		return vehicle;
	}
	
	public ZoneType getZone() {
		
		return zone;
	}
	
	/**
	 * Returns false when no ticket is set or when a deferred stop exists for that same ticket ID,
	 * and true otherwise. For ticket 42, no deferred stop gives true, a deferred stop for ticket
	 * 42 gives false, and one for ticket 17 gives true.
	 */
	public boolean isActiveParking() {
		
		ParkingDeferredStop pds = getParkingDeferredStop();
		ParkingTicket ticket = getParkingTicket();
		
		if (ticket == null) {
			return false;
		} else if (pds != null && pds.getTicketId() == ticket.getTicketID()) {
			return  false;
		}
		
		return true;	
	}
	
	
	public boolean isRatingChecked() {
		
		return ratingChecked;
	}
	
	public void setGPSTimeout(int gpsTimeout) {
		
		mGPSTimeout = gpsTimeout;
	}

	public void setLocale(String locale) {
		
		this.locale = locale;
	}

	public void setMinAccuracy(double minAccuracy) {
		
		this.minAccuracy = minAccuracy;
	}
	
	public void setMobileContext(MobileContext mobileContext) {
		
		// A null context is logged as an error but still stored, so getMobileContext can return
		// null afterwards.
		if (mobileContext == null)
			AppLogger.logError(TAG, "SessionData mobileContext NULL ");
		
		this.mobileContext = mobileContext;
	}
	
	public void setParkingConfiguration(ParkingConfiguration parkingConfiguration) {
		
		this.parkingConfiguration = parkingConfiguration;
	}

	/**
	 * Storing a stop whose ticket ID matches the current ticket makes isActiveParking return
	 * false.
	 */
	public void setParkingDeferredStop(ParkingDeferredStop pds) {
		
		mParkingDeferredStop = pds;
	}
	
	public void setParkingTicket(ParkingTicket ParkingTicket) {
		
		this.ParkingTicket = ParkingTicket;
	}
	
	public void setRatingChecked(boolean ratingChecked) {
		
		this.ratingChecked = ratingChecked;
	}
	
	public void setUserAccount(UserAccount userAccount) {
		
		this.userAccount = userAccount;
	}
	
	public void setVehicle(Vehicle vehicle) {
		
		this.vehicle = vehicle;
	}
	
	public void setZone(ZoneType zone) {
		
		this.zone = zone;
	}
}
