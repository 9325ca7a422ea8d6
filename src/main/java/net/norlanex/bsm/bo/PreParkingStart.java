/*
 * Carries a parking flag, a GPS timeout, a minimum accuracy and lists of Vehicle and ZoneType
 * objects. Every accessor is synchronized on the instance, and the lists are stored and returned
 * as the same objects the caller passed in.
 */
package net.norlanex.bsm.bo;

import java.io.Serializable;
import java.util.List;

public class PreParkingStart implements Serializable{

	private static final long serialVersionUID = -3491896847200256450L;
	
	private boolean mIsParking;
	private int mGpsTimeout;
	private double mMinAccuracy;
	private List<Vehicle> mVehicles;
	private List<ZoneType> mZones;

	public synchronized int getGpsTimeout() {
		
		return mGpsTimeout;
	}
	
	public synchronized double getMinAccuracy() {
		
		return mMinAccuracy;
	}
	
	/**
	 * Returns the stored list itself, so changes made through it are seen by every holder; the
	 * synchronization covers only reading the reference.
	 */
	public synchronized List<Vehicle> getVehicles() {
		
		return mVehicles;
	}
	
	public synchronized List<ZoneType> getZones() {
		
		return mZones;
	}

	public synchronized boolean isIsParking() {
		
		return mIsParking;
	}

	public synchronized void setGpsTimeout(int gpsTimeout) {
		mGpsTimeout = gpsTimeout;
	}

	public synchronized void setIsParking(boolean isParking) {
		mIsParking = isParking;
	}
	
	public synchronized void setMinAccuracy(double minAccuracy) {
		
		mMinAccuracy = minAccuracy;
	}
	
	public synchronized void setVehicles(List<Vehicle> vehicles) {
		
		mVehicles = vehicles;
	}
	
	public synchronized void setZones(List<ZoneType> zones) {
		
		mZones = zones;
	}
}
