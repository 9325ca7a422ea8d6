package net.norlanex.bsm.bo;

import app.common.AppLogger;

import java.io.Serializable;

import net.norlanex.bsm.apparkbcncore.helper.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parking configuration of a section
 */
public class ParkingConfiguration implements Serializable {

    /**
     * Default conf id if it is not provided or user is manually building one
     */
    public static final int DEFAULT_CONF_ID = -1;

    /**
     * Private logger tag
     */
    private static final String TAG = LogHelper.makeLogTag(ParkingConfiguration.class);

    /**
     * Serial id
     */
	private static final long serialVersionUID = 4818782075890831897L;

    /**
     * Capacity
     */
	private int Capacity;

    /**
     * Color description
     */
	private String ColorDesc;

    /**
     * Configuration description
     */
	private String ConfDesc;

    /**
     * Configuration id
     */
	private int ConfID;

    /**
     * Distance
     */
	private double Distance;

    /**
     * Latitude
     */
	private double Latitude;

    /**
     * Longitude
     */
	private double Longitude;

    /**
     * Maximum time
     */
	private long MaxTime;

    /**
     * Rate description
     */
	private String RateDesc;

    /**
     * Rate by hour
     */
	private double RateHour;

    /**
     * Schedule description
     */
	private String ScheduleDesc;

    /**
     * Zone description
     */
	private String SectionDesc;

    /**
     * Zone id
     */
	private int SectionID;

    /**
     * Creates a new configuration instance and initializes its values
     */
    public static ParkingConfiguration createConfiguration(String zoneId) {
        // Builds a configuration for a section typed in by the user, not one sent by the server.
        ParkingConfiguration config = new ParkingConfiguration();

        // it didn't exist so a default value is set
        config.setConfID(DEFAULT_CONF_ID);

        try {
            // A non-numeric id is logged and SectionID keeps its default value of 0.
            config.setSectionID(Integer.parseInt(zoneId));
        } catch (NumberFormatException nfe) {
            AppLogger.logError(TAG, "Invalid section ID entered");
        }
        return config;
    }

	/**
	 * Capacity
	 * @return Capacity
	 */
	public int getCapacity() {
		return Capacity;
	}

	/**
	 * Color description
	 * @return Color description
	 */
	public String getColorDesc() {
		return ColorDesc;
	}

	/**
	 * Configuration description
	 * @return Configuration description
	 */
	public String getConfDesc() {
		return ConfDesc;
	}

	/**
	 * Configuration id
	 * @return Configuration id
	 */
	public int getConfID() {
		return ConfID;
	}

	/**
	 * Distance
	 * @return Distance
	 */
	public double getDistance() {
		return Distance;
	}

	/**
	 * Latitude
	 * @return Latitude
	 */
	public double getLatitude() {
		return Latitude;
	}

	/**
	 * Longitude
	 * @return Longitude
	 */
	public double getLongitude() {
		return Longitude;
	}

	/**
	 * Maximum time
	 * @return Maximum time
	 */
	public long getMaxTime() {
		return MaxTime;
	}

	/**
	 * Rate description
	 * @return Rate description
	 */
	public String getRateDesc() {
		return RateDesc;
	}

	/**
	 * Rate by hour
	 * @return Rate by hour
	 */
	public double getRateHour() {
		return RateHour;
	}

	/**
	 * Schedule description
	 * @return Schedule description
	 */
	public String getScheduleDesc() {
		return ScheduleDesc;
	}

	/**
	 * Section description
	 * @return Section description
	 */
	public String getSectionDesc() {
		return SectionDesc;
	}

	/**
	 * Section id
	 * @return Section id
	 */
	public int getSectionID() {
		return SectionID;
	}

	/**
	 * Gets the Section that will be send in calls to the API
	 * @return Section that will be send in calls to the API
	 */
	public String getValue() {
		// The API value is the section id in decimal, for example 105 becomes "105".
		return String.valueOf(SectionID);
	}

    /**
     * Parse the JSONObject and load the data from it
     * @param obj Object to parse
     * @throws JSONException
     */
    public void parse(JSONObject obj) throws JSONException {
    	// A null object leaves the configuration unchanged and throws nothing.
    	if (obj != null) {
	        // Every key is optional; absent or JSON-null keys leave the current value, so parsing
	        // into an existing instance merges fields.
	        if(!obj.isNull("ColorDesc"))
	            setColorDesc(obj.getString("ColorDesc"));
	        if(!obj.isNull("ConfDesc"))
	            setConfDesc(obj.getString("ConfDesc"));
	        if(!obj.isNull("SectionDesc"))
	            setSectionDesc(obj.getString("SectionDesc"));
	        if(!obj.isNull("RateDesc"))
	            setRateDesc(obj.getString("RateDesc"));
	        if(!obj.isNull("ScheduleDesc"))
	            setScheduleDesc(obj.getString("ScheduleDesc"));
	        if(!obj.isNull("Distance"))
	            setDistance(obj.getDouble("Distance"));
	        // When ConfID is missing, the field stays at its Java default of 0, not
	        // DEFAULT_CONF_ID.
	        if(!obj.isNull("ConfID"))
	            setConfID(obj.getInt("ConfID"));
	        if(!obj.isNull("SectionID"))
	            setSectionID(obj.getInt("SectionID"));
	        if(!obj.isNull("Latitude"))
	            setLatitude(obj.getDouble("Latitude"));
	        if(!obj.isNull("Longitude"))
	            setLongitude(obj.getDouble("Longitude"));
	        if(!obj.isNull("MaxTime"))
	            setMaxTime(obj.getLong("MaxTime"));
	        if(!obj.isNull("RateHour"))
	            setRateHour(obj.getDouble("RateHour"));
            if(!obj.isNull("Capacity"))
                setCapacity(obj.getInt("Capacity"));
    	}
    }

    /**
	 * Capacity
	 * @param capacity Capacity
	 */
	public void setCapacity(int capacity) {
		Capacity = capacity;
	}

	/**
	 * Color description
	 * @param colorDesc Color description
	 */
	public void setColorDesc(String colorDesc) {
		ColorDesc = colorDesc;
	}

	/**
	 * Configuration description
	 * @param confDesc Configuration description
	 */
	public void setConfDesc(String confDesc) {
		ConfDesc = confDesc;
	}

	/**
	 * Configuration id
	 * @param confID Configuration id
	 */
	public void setConfID(int confID) {
		ConfID = confID;
	}

	/**
	 * Distance
	 * @param distance Distance
	 */
	public void setDistance(double distance) {
		Distance = distance;
	}

	/**
	 * Latitude
	 * @param latitude Latitude
	 */
	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	/**
	 * Longitude
	 * @param longitude Longitude
	 */
	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	/**
	 * Maximum time
	 * @param maxTime Maximum time
	 */
	public void setMaxTime(long maxTime) {
		MaxTime = maxTime;
	}

	/**
	 * Rate description
	 * @param rateDesc Rate description
	 */
	public void setRateDesc(String rateDesc) {
		RateDesc = rateDesc;
	}

	/**
	 * Rate by hour
	 * @param rateHour Rate by hour
	 */
	public void setRateHour(double rateHour) {
		RateHour = rateHour;
	}

	/**
	 * Schedule description
	 * @param scheduleDesc Schedule description
	 */
	public void setScheduleDesc(String scheduleDesc) {
		ScheduleDesc = scheduleDesc;
	}

	/**
	 * Section description
	 * @param sectionDesc Section description
	 */
	public void setSectionDesc(String sectionDesc) {
		SectionDesc = sectionDesc;
	}

	/**
	 * Section id
	 * @param sectionID Section id
	 */
	public void setSectionID(int sectionID) {
		SectionID = sectionID;
	}

	@Override
	public String toString() {
		// Returns null until a section description is set.
		return SectionDesc;
	}
}
