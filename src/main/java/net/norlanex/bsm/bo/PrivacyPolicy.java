/*
 * Holds one privacy policy record: ID, type, active flag, version and a publish date kept both as
 * text and as a double tick value. The two publish-date forms are set separately, and nothing here
 * keeps them consistent.
 */
package net.norlanex.bsm.bo;

import java.io.Serializable;

public class PrivacyPolicy implements Serializable {

	/**
	 * Type codes 0 to 3; setPrivacyPolicyType stores any int without checking it against them.
	 */
	public static final int	PRIVACY_NONE = 0;
	public static final int	PRIVACY_BASIC = 1;
	public static final int	PRIVACY_PLUS = 2;
	public static final int	PRIVACY_PLUS_PLUS = 3;
	
	private boolean active;

	private int privacyPolicyID;

	private int privacyPolicyType;

	private String publishDate;
	
	private double publishDateTicks;
	
	private int version;

	public synchronized int getPrivacyPolicyID() {
		
		return privacyPolicyID;
	}
	
	public synchronized int getPrivacyPolicyType() {
		
		return privacyPolicyType;
	}
	
	public synchronized String getPublishDate() {
		
		return publishDate;
	}
	
	public synchronized double getPublishDateTicks() {
		
		return publishDateTicks;
	}
	
	/**
	 * The version getter and setter are the only accessors here that are not synchronized.
	 */
	public int getVersion() {
		
		return version;
	}

	public synchronized boolean isActive() {
		
		return active;
	}

	public synchronized void setActive(boolean active) {
		
		this.active = active;
	}

	public synchronized void setPrivacyPolicyID(int privacyPolicyID) {
		
		this.privacyPolicyID = privacyPolicyID;
	}

	public synchronized void setPrivacyPolicyType(int privacyPolicyType) {
		
		this.privacyPolicyType = privacyPolicyType;
	}
	
	public synchronized void setPublishDate(String publishDate) {
		
		this.publishDate = publishDate;
	}

	public synchronized void setPublishDateTicks(double publishDateTicks) {
		
		this.publishDateTicks = publishDateTicks;
	}
	
	public void setVersion(int version) {
		
		this.version = version;
	}

}
