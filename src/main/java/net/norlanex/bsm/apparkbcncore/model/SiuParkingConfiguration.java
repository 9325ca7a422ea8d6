/*
 * Serializable, read-only record of one parking configuration: capacity, configuration and section
 * ids, a maximum time, texts for colour, configuration, rate, schedule and section, plus distance,
 * coordinates and hourly rate. The class declares no constructor or setter, so its fields are set
 * only from outside it, such as by Java deserialization; otherwise they keep Java defaults of zero
 * and null.
 */
package net.norlanex.bsm.apparkbcncore.model;

import java.io.Serializable;

import net.norlanex.bsm.apparkbcncore.helper.LogHelper;

public class SiuParkingConfiguration implements Serializable {
	/**
	 * A fixed serialVersionUID keeps already-serialized instances readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 4818782075890831897L;

	private static final String TAG = LogHelper.makeLogTag(SiuParkingConfiguration.class);

	private int Capacity,ConfID,SectionID;
	private long MaxTime;
	private String ColorDesc,ConfDesc,RateDesc,ScheduleDesc,SectionDesc;
	private double Distance,Latitude,Longitude,RateHour;

	public int getCapacity() {
		return Capacity;
	}

	public String getColorDesc() {
		return ColorDesc;
	}

	public String getConfDesc() {
		return ConfDesc;
	}

	public int getConfID() {
		return ConfID;
	}

	public double getDistance() {
		return Distance;
	}

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public long getMaxTime() {
		return MaxTime;
	}

	public String getRateDesc() {
		return RateDesc;
	}

	public double getRateHour() {
		return RateHour;
	}

	public String getScheduleDesc() {
		return ScheduleDesc;
	}

	public String getSectionDesc() {
		return SectionDesc;
	}

	public int getSectionID() {
		return SectionID;
	}


	
}
