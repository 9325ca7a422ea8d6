/*
 * Holds one parking episode as three samples (searching, parked, vacated), each with latitude,
 * longitude, time and battery level, plus usage stats, and turns it into a CSV row. Zero acts as
 * "not set": a zero time becomes an empty cell, and a 0,0 position makes the distance -1.
 */
package parking.recording;

import android.content.Context;

import mobi.valterex.sdk.tracking.TrackingUtils;
import mobi.valterex.sdk.tracking.UsageStats;

import java.io.Serializable;

public class ParkingSegment implements Serializable {
	public double searchingLatitude;
	public double searchingLongitude;
	public long searchingTime;
	public float searchingBatteryLevel;
	public double parkedLatitude;
	public double parkedLongitude;
	public long parkedTime;
	public float parkedBatteryLevel;
	public String label;
	public UsageStats extras;
	public double vacatedLatitude;
	public double vacatedLongitude;
	public long vacatedTime = 0;
	public float vacatedBatteryLevel;

	/**
	 * All three times end at 0 because parkedTime is set again after being stamped. extras gets a
	 * fresh UsageStats.
	 */
	public ParkingSegment() {
		parkedTime = System.currentTimeMillis();
		vacatedTime = 0;
		searchingTime = 0;
		parkedTime = 0;
		extras = new UsageStats();
	}
	/**
	 * Column order must match toCsvRow, which writes the distance first and the UsageStats columns
	 * last.
	 */
	public static String csvHeader(String separator) {
		return "distance_meter"+separator+
				"vacated_time"+separator+
				"searching_time"+separator+
				"parked_time"+separator+
				"vacated_latitude"+separator+
				"vacated_longitude"+separator+
				"searching_latitude"+separator+
				"searching_longitude"+separator+
				"parked_latitude"+separator+
				"parked_longitude"+separator+
				"vacated_battery_level"+separator+
				"searching_battery_level"+separator+
				"parked_battery_level"+separator+
				UsageStats.getHeader(separator);
	}
	public String toCsvRow(String separator, Context ctx) {
		return distanceMeters() 
				+ separator + (vacatedTime == 0 ? "" : TrackingUtils.formatTime(vacatedTime))
				+ separator + (searchingTime == 0 ? "" : TrackingUtils.formatTime(searchingTime)) 
				+ separator + (parkedTime == 0 ? "" : TrackingUtils.formatTime(parkedTime))
				+ separator + vacatedLatitude
				+ separator + vacatedLongitude
				+ separator + searchingLatitude
				+ separator + searchingLongitude
				+ separator + parkedLatitude
				+ separator + parkedLongitude
				+ separator + vacatedBatteryLevel
				+ separator + searchingBatteryLevel
				+ separator + parkedBatteryLevel
				+ separator + extras.toCsv(separator);
	}
	/**
	 * Straight-line distance in meters from the vacated point to the parked point, computed with
	 * Location.distanceBetween. It returns -1 when either point is 0,0 or when the call throws;
	 * for example, a vacated point of 0,0 returns -1 before any computing.
	 */
	public double distanceMeters(){
		double result = -1;
		try {
			if (vacatedLatitude==0.0 && vacatedLongitude==0.0) return -1; 
			if (parkedLatitude==0.0 && parkedLongitude==0.0) return -1;
			float[] res = new float[1];
			android.location.Location.distanceBetween(vacatedLatitude, vacatedLongitude, parkedLatitude, parkedLongitude, res);
			result = res[0];
		} catch (Exception e) {
		}
		return result; 
	}
}
