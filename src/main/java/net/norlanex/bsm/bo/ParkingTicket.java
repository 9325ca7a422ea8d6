/*
 * Holds one parking ticket and fills itself from org.json objects through three parse methods, one
 * for each response shape: an archived list item, a newly started ticket and a ticket detail. Each
 * parse method calls the plain setters, turning tick values into Calendar objects or elapsed
 * values through DateUtils2. The new-ticket path also keeps the raw tick values in the
 * Server*InTicks fields and in the effective start field. No parse method clears a field, so keys
 * a response omits leave earlier values in place, including values left by a different parse
 * method. The new-ticket and detail paths end by writing debug logs of the key times.
 */
package net.norlanex.bsm.bo;

import app.common.AppLogger;
import app.time.DateUtils2;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingTicket implements Serializable {

	private static final long	 serialVersionUID		= 2936660461719612532L;

	public static final String	 PARKING_TYPE_PARKING	= "Estacionamiento";
	
	private Calendar AutoEndDate = null;
	private String Abbreviation = null;
	/**
	 * Boxed, so it stays null until an Amount key is parsed or a setter is called; getAmount and
	 * toString pass that null through.
	 */
	private Double Amount;
	private String Alias;
	private String CardLastDigits = null;
	private long Consecutive = 0;
	private Calendar CreationDate = null;
	/**
	 * Holds what DateUtils2.ticksToMillis returns for the ElapsedTime key; null until such a key
	 * is parsed.
	 */
	private Long ElapsedTime = null;
	private boolean IsPaid = false;
	private Calendar PaymentDate = null;
	private Calendar PauseEndDate = null;
	private Calendar PauseStartDate = null;
	private String Plate;
	private Calendar RealStartDate = null;
	private String RateDesc = null;
	private String ScheduleDesc = null;
	private Calendar RealStopDate = null;
	/**
	 * The three Server*InTicks fields keep the raw JSON tick values beside the Calendar copies.
	 * Among the parse methods only parseNewTicket fills them, and they stay 0 until set.
	 */
	private long ServerAutoEndDateInTicks = 0;
	private long ServerPauseEndDateInTicks = 0;
	private long ServerPauseStartDateInTicks = 0;
	/**
	 * Set only through its setter; none of the parse methods writes it.
	 */
	private long TicketBaseDateTime = 0;
	private int TicketID;
	private String TicketType;
	private double MaxAmount;
	private String SecureTicketID = null;
	private int SectionID;
	private Calendar StartParkingReqDate = null;
	private String VehicleType;
	private String ZoneType;
	private boolean InProgress = false;
	private double RateHour;
	/**
	 * Raw MaxTime tick value from parseNewTicket, stored without conversion.
	 */
	private long MaxEffectiveParkingTime;
	/**
	 * Raw RealStartDate ticks from parseNewTicket; parseTicketDetail sets RealStartDate but leaves
	 * this field alone.
	 */
	private long ServerEffectiveStartDateInTicks = 0;
	/**
	 * Written by ParkingTickets before each sort and read by its comparator; parsing never touches
	 * it.
	 */
	private String sortKey;
	/**
	 * Latitude and Longitude default to 0 and are read and written through synchronized accessors,
	 * unlike every other field of this class.
	 */
	private double Latitude = 0;
	private double Longitude = 0;
	private String ComplaintCode = null;
	
	/**
	 * Writes a debug line for each start, pause, auto-end and max-time key that is present and not
	 * JSON null, converting each tick value through DateUtils2. Every exception, including a
	 * JSONException from a wrongly typed key, is caught and dropped, so logging can never make a
	 * parse fail.
	 */
	private void logParkingTimes(JSONObject obj) {
		try {
			if (!obj.isNull("RealStartDate")) {
				long RealStartDate = obj.getLong("RealStartDate");
				AppLogger.logDebug("", "# RealStartDate " + DateUtils2.formatMinutes(DateUtils2.fromTicks(RealStartDate)));				
			}

			if (!obj.isNull("PauseStartDate")) {
				long PauseStartDate = obj.getLong("PauseStartDate");
				AppLogger.logDebug("", "# PauseStartDate " + DateUtils2.formatMinutes(DateUtils2.fromTicks(PauseStartDate)));				
			}
			
			if (!obj.isNull("PauseEndDate")) {
				long PauseEndDate = obj.getLong("PauseEndDate");
				AppLogger.logDebug("", "# PauseEndDate " + DateUtils2.formatMinutes(DateUtils2.fromTicks(PauseEndDate)));
			}
			
			if (!obj.isNull("AutoEndDate")) {
				long AutoEndDate = obj.getLong("AutoEndDate");
				AppLogger.logDebug("", "# AutoEndDate " + DateUtils2.formatMinutes(DateUtils2.fromTicks(AutoEndDate)));				
			}

			if (!obj.isNull("MaxTime")) {
				long MaxTime = obj.getLong("MaxTime");
				AppLogger.logDebug("", "# Max time: " + DateUtils2.ticksToMinutes(MaxTime));				
			}			
		} catch (Exception e) {}		
	}
	
	public String getAbbreviation() {
		
		return Abbreviation;
	}
	
	public String getAlias() {
		
		return Alias;
	}
	
	public Double getAmount() {
		
		return Amount;
	}
	
	public Calendar getAutoEndDate() {
		
		return AutoEndDate;
	}
	
	public String getCardLastDigits() {
		
		return CardLastDigits;
	}
	
	public String getComplaintCode() {
		return ComplaintCode;
	}

	public long getConsecutive() {
		
		return Consecutive;
	}
	
	public Calendar getCreationDate() {
		
		return CreationDate;
	}
	
	public long getEffectiveStartDateInTicks() {
		
		return ServerEffectiveStartDateInTicks;
	}
	
	public Long getElapsedTime() {
		
		return ElapsedTime;
	}

	public synchronized double getLatitude() {
		
		return Latitude;
	}
	
	public synchronized double getLongitude() {
		
		return Longitude;
	}

	public double getMaxAmount() {
		
		return MaxAmount;
	}

	public long getMaxEffectiveParkingTimeInTicks() {
		
		return MaxEffectiveParkingTime;
	}

	public Calendar getPauseEndDate() {
		
		return PauseEndDate;
	}
	
	public Calendar getPauseStartDate() {
		
		return PauseStartDate;
	}

	public Calendar getPaymentDate() {
		
		return PaymentDate;
	}
	
	public String getPlate() {
		
		return Plate;
	}

	public String getRateDesc() {
		return RateDesc;
	}
	
	public double getRateHour() {
		
		return RateHour;
	}
	
	public Calendar getRealStartDate() {
		
		return RealStartDate;
	}
	
	public Calendar getRealStopDate() {
		
		return RealStopDate;
	}

	public String getScheduleDesc() {
		return ScheduleDesc;
	}
	
	public int getSectionID() {
		
		return SectionID;
	}
	
	public String getSecureTicketID() {
		return SecureTicketID;
	}

	public long getServerAutoEndDateInTicks() {
		
		return ServerAutoEndDateInTicks;
	}

	public long getServerPauseEndDateInTicks() {
		
		return ServerPauseEndDateInTicks;
	}
	
	public long getServerPauseStartDateInTicks() {
		
		return ServerPauseStartDateInTicks;
	}
	
	public String getSortKey() {
		
		return sortKey;
	}

	public Calendar getStartParkingReqDate() {
		
		return StartParkingReqDate;
	}

	public long getTicketBaseDateTime() {
		
		return TicketBaseDateTime;
	}

	public int getTicketID() {
		
		return TicketID;
	}

	public String getTicketType() {
		
		return TicketType;
	}
	
	public String getVehicleType() {
		
		return VehicleType;
	}
	
	public String getZoneType() {
		
		return ZoneType;
	}
	
	public boolean isInProgress() {
		
		return InProgress;
	}
	
	public boolean isIsPaid() {
		
		return IsPaid;
	}
	
	/**
	 * Fills the fields shown in an archived ticket list. TicketID, TicketType, ZoneType,
	 * CreationDate, VehicleType, Alias, Plate and Paid are required: a missing key makes the
	 * org.json getter throw JSONException, and fields set before that key stay changed. SectionID,
	 * ElapsedTime and Amount are skipped when they are absent or JSON null.
	 */
	public void parseArchivedListItem(JSONObject obj) throws JSONException {
		
		setTicketID(obj.getInt("TicketID"));
		
		if(!obj.isNull("SectionID"))
			setSectionID(obj.getInt("SectionID"));
		
		setTicketType(obj.getString("TicketType"));

		setZoneType(obj.getString("ZoneType"));
		
		if(!obj.isNull("ElapsedTime"))
		{
			long lELT = obj.getLong("ElapsedTime");
			// Only the converted value is stored; the raw ElapsedTime ticks are not kept.
			setElapsedTime(DateUtils2.ticksToMillis(lELT));
		}

		if(!obj.isNull("Amount"))
			setAmount(obj.getDouble("Amount"));
		
		// CreationDate is mandatory here, while parseTicketDetail treats it as optional.
		long creationDateInTicks = obj.getLong("CreationDate");
		setCreationDate(DateUtils2.fromTicks(creationDateInTicks));

		setVehicleType(obj.getString("VehicleType"));
		
		setAlias(obj.getString("Alias"));
		
		setPlate(obj.getString("Plate"));
		
		setIsPaid(obj.getBoolean("Paid"));
	}
	
	/**
	 * Fills a ticket for a parking that has just started. RateHour, AutoEndDate, MaxAmount,
	 * RealStartDate, MaxTime and TicketID are required; the pause dates, RequestStartDate,
	 * SectionID and the coordinates are optional. Some optional keys are read before the required
	 * ones, so a missing required key throws after the pause fields have already been updated.
	 */
	public void parseNewTicket(JSONObject obj) throws JSONException {
		
		if (!obj.isNull("PauseEndDate")) {
			long PauseEndDate = obj.getLong("PauseEndDate");
			setPauseEndDate(DateUtils2.fromTicks(PauseEndDate));
			// Both a Calendar and the raw ticks are kept, so callers can work with the unconverted
			// value.
			setServerPauseEndDateInTicks(PauseEndDate);
		}
		
		setRateHour(obj.getDouble("RateHour"));
		
		if (!obj.isNull("PauseStartDate")) {
			long PauseStartDate = obj.getLong("PauseStartDate");
			setPauseStartDate(DateUtils2.fromTicks(PauseStartDate));
			setServerPauseStartDateInTicks(PauseStartDate);
		}

		// RequestStartDate is only converted; no raw tick copy of it is stored.
		if (!obj.isNull("RequestStartDate")) {
			long RequestStartDate = obj.getLong("RequestStartDate");
			setStartParkingReqDate(DateUtils2.fromTicks(RequestStartDate));
		}
		
		long AutoEndDate = obj.getLong("AutoEndDate");
		setAutoEndDate(DateUtils2.fromTicks(AutoEndDate));
		setServerAutoEndDateInTicks(AutoEndDate);

		setMaxAmount(obj.getDouble("MaxAmount"));

		long RealStartDate = obj.getLong("RealStartDate");
		setRealStartDate(DateUtils2.fromTicks(RealStartDate));
		// The same RealStartDate ticks feed both RealStartDate and the effective start field, so
		// the two agree right after this call.
		setEffectiveStartDateInTicks(RealStartDate);
		
		long MaxTime = obj.getLong("MaxTime");
		setMaxEffectiveParkingTimeInTicks(MaxTime);
		
		setTicketID(obj.getInt("TicketID"));
		
		if(!obj.isNull("SectionID"))
			setSectionID(obj.getInt("SectionID"));
		
		if (!obj.isNull("Latitude"))
			setLatitude(obj.getDouble("Latitude"));
		
		if (!obj.isNull("Longitude"))
			setLongitude(obj.getDouble("Longitude"));
		
		// Reached only when every required key has parsed, so a failed parse writes no time logs.
		logParkingTimes(obj);
	}
	
	/**
	 * Merges a ticket detail response. Every key is optional, and an absent or JSON null key
	 * leaves the current value. It never sets the raw tick fields, RateHour, MaxAmount,
	 * AutoEndDate, the pause dates, StartParkingReqDate or VehicleType, so those keep whatever
	 * parseNewTicket, parseArchivedListItem or a setter stored.
	 */
	public void parseTicketDetail(JSONObject obj) throws JSONException {
		
		if(!obj.isNull("TicketID"))
			setTicketID(obj.getInt("TicketID"));
		
		if(!obj.isNull("SectionID"))
			setSectionID(obj.getInt("SectionID"));
		
		if(!obj.isNull("Plate"))
			setPlate(obj.getString("Plate"));
		
		if(!obj.isNull("Alias"))
			setAlias(obj.getString("Alias"));
		
		// Unlike parseNewTicket, this sets only the Calendar and leaves the effective start ticks
		// unchanged.
		if(!obj.isNull("RealStartDate")) {
			long realStartDate = obj.getLong("RealStartDate");
			setRealStartDate(DateUtils2.fromTicks(realStartDate));
		}
		
		if(!obj.isNull("RealStopDate")) {
			long realStopDate = obj.getLong("RealStopDate");
			setRealStopDate(DateUtils2.fromTicks(realStopDate));
		}
		
		if(!obj.isNull("ElapsedTime"))
		{
			long lELT = obj.getLong("ElapsedTime");
			setElapsedTime(DateUtils2.ticksToMillis(lELT));
		}

		
		if (!obj.isNull("RateDesc")) {
			
			setRateDesc(obj.getString("RateDesc"));
		}
		
		if (!obj.isNull("ScheduleDesc")) {
			
			setScheduleDesc(obj.getString("ScheduleDesc"));
		}
		
		if (!obj.isNull("Amount")) {

			setAmount(obj.getDouble("Amount"));
		}

		if (!obj.isNull("TicketType")) {
			
			setTicketType(obj.getString("TicketType"));
		}
		
		if (!obj.isNull("InProgress")) {

			setInProgress(obj.getBoolean("InProgress"));
		}
		
		if (!obj.isNull("Abbreviation")) {
		
			setAbbreviation(obj.getString("Abbreviation"));
		}
		
		if (!obj.isNull("Consecutive")) {

			// Read with getInt and widened into the long field.
			setConsecutive(obj.getInt("Consecutive"));
		}
		
		if (!obj.isNull("SecureTicketID")) {
			
			setSecureTicketID(obj.getString("SecureTicketID"));
		}
		
		if (!obj.isNull("CardLastDigits")) {
			
			setCardLastDigits(obj.getString("CardLastDigits"));
		}
			
	
		if (!obj.isNull("CreationDate")) {
			
			long creationDateInTicks = obj.getLong("CreationDate");
			setCreationDate(DateUtils2.fromTicks(creationDateInTicks));
		}
		
		if (!obj.isNull("PaymentDate")) {

			long creationDateInTicks = obj.getLong("PaymentDate");
			setPaymentDate(DateUtils2.fromTicks(creationDateInTicks));
		}

		if (!obj.isNull("Paid")) {

			setIsPaid(obj.getBoolean("Paid"));
		}
		
		if (!obj.isNull("ZoneType")) {
			
			setZoneType(obj.getString("ZoneType"));
		}

		if (!obj.isNull("Latitude")) {
			
			setLatitude(obj.getDouble("Latitude"));
		}
		
		if (!obj.isNull("Longitude")) {
			
			setLongitude(obj.getDouble("Longitude"));
		}
		
		if (!obj.isNull("ComplaintCode")) {
			
			setComplaintCode(obj.getString("ComplaintCode"));
		}		
		
		// Logs the detail's times; keys missing from this response are simply left out of the log.
		logParkingTimes(obj);
	}

	public void setAbbreviation(String abbreviation) {
		
		Abbreviation = abbreviation;
	}

	public void setAlias(String alias) {
	
		Alias = alias;
	}

	/**
	 * Autoboxes the primitive into the Double field, so this overload never stores null.
	 */
	public void setAmount(double amount) {
		
		Amount = amount;
	}
	
	/**
	 * Accepts null, which getAmount then returns and toString prints as null.
	 */
	public void setAmount(Double amount) {
		
		Amount = amount;
	}
	
	public void setAutoEndDate(Calendar autoEndDate) {
		
		AutoEndDate = autoEndDate;
	}
	
	public void setCardLastDigits(String cardLastDigits) {
		
		CardLastDigits = cardLastDigits;
	}
	
	public void setComplaintCode(String complaintCode) {
		ComplaintCode = complaintCode;
	}

	public void setConsecutive(long consecutive) {
		
		Consecutive = consecutive;
	}
	
	public void setCreationDate(Calendar creationDate) {
		
		CreationDate = creationDate;
	}

	public void setEffectiveStartDateInTicks(long effectiveStartDateInTicks) {
		
		ServerEffectiveStartDateInTicks = effectiveStartDateInTicks;
	}
	
	public void setElapsedTime(Long elapsedTime) {
		
		ElapsedTime = elapsedTime;		
	}

	public void setInProgress(boolean inProgress) {
		
		InProgress = inProgress;
	}
	
	public void setIsPaid(boolean isPaid) {
		
		IsPaid = isPaid;
	}

	public synchronized void setLatitude(double latitude) {
		
		Latitude = latitude;
	}
	
	public synchronized void setLongitude(double longitude) {
		
		Longitude = longitude;
	}

	public void setMaxAmount(double maxAmount) {
		
		MaxAmount = maxAmount;
	}

	/**
	 * Unboxes into the primitive MaxAmount, so passing null throws NullPointerException.
	 */
	public void setMaxAmount(Double maxAmount) {
		
		MaxAmount = maxAmount;
	}

	public void setMaxEffectiveParkingTimeInTicks(long maxEffectiveParkingTime) {
		
		MaxEffectiveParkingTime = maxEffectiveParkingTime;
	}
	
	public void setPauseEndDate(Calendar pauseEndDate) {
		
		PauseEndDate = pauseEndDate;
	}
	
	public void setPauseStartDate(Calendar pauseStartDate) {
		
		PauseStartDate = pauseStartDate;
	}

	public void setPaymentDate(Calendar paymentDate) {
		
		PaymentDate = paymentDate;
	}
	
	public void setPlate(String plate) {
		
		Plate = plate;
	}

	public void setRateDesc(String rateDesc) {
		
		RateDesc = rateDesc;
	}
	
	public void setRateHour(double rateHour) {
		
		RateHour = rateHour;
	}
	
	public void setRealStartDate(Calendar realStartDate) {
		
		RealStartDate = realStartDate;
	}
	
	public void setRealStopDate(Calendar realStopDate) {
		
		RealStopDate = realStopDate;
	}

	public void setScheduleDesc(String scheduleDesc) {
		
		ScheduleDesc = scheduleDesc;
	}
	
	public void setSectionID(int sectionID) {
		
		SectionID = sectionID;
	}
	
	public void setSecureTicketID(String secureTicketID) {
		SecureTicketID = secureTicketID;
	}

	public void setServerAutoEndDateInTicks(long serverAutoEndDateInTicks) {
		
		ServerAutoEndDateInTicks = serverAutoEndDateInTicks;
	}
	
	public void setServerPauseEndDateInTicks(long serverPauseEndDateInTicks) {
		
		ServerPauseEndDateInTicks = serverPauseEndDateInTicks;
	}
	
	public void setServerPauseStartDateInTicks(long serverPauseStartDateInTicks) {
		
		ServerPauseStartDateInTicks = serverPauseStartDateInTicks;
	}

	public void setSortKey(String sortKey) {
		
		this.sortKey = sortKey;
	}
	
	public void setStartParkingReqDate(Calendar startParkingReqDate) {
		
		StartParkingReqDate = startParkingReqDate;		
	}
	
	public void setTicketBaseDateTime(long ticketBaseDateTime) {
		
		TicketBaseDateTime = ticketBaseDateTime;
	}

	public void setTicketID(int ticketID) {
		
		TicketID = ticketID;
	}

	public void setTicketType(String ticketType) {
		
		TicketType = ticketType;
	}
	
	public void setVehicleType(String vehicleType) {
		
		VehicleType = vehicleType;
	}

	public void setZoneType(String zoneType) {
		
		ZoneType = zoneType;
	}
	
	@Override
	public String toString() {
		
		// For TicketID 42, TicketType Estacionamiento and Amount 1.5 this yields "42 -
		// Estacionamiento(1.5)"; a never-set Amount or TicketType prints as null.
		return String.valueOf(TicketID) + " - " + TicketType + "(" + Amount +")";
	}

}
