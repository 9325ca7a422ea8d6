/*
 * Holds one service-conditions record with its ID, version, active flag and publish date text.
 * Every accessor is synchronized on the instance, and unlike PrivacyPolicy this class does not
 * implement Serializable.
 */
package net.norlanex.bsm.bo;

public class ServiceCondition {
		
	private boolean active;
	private String publishDate;
	private int serviceConditionID;
	private int version;
	
	public synchronized String getPublishDate() {
		
		return publishDate;
	}
	
	public synchronized int getServiceConditionID() {
		
		return serviceConditionID;
	}
	
	public synchronized int getVersion() {
		
		return version;
	}

	public synchronized boolean isActive() {
		
		return active;
	}

	public synchronized void setActive(boolean active) {
		
		this.active = active;
	}

	public synchronized void setPublishDate(String publishDate) {
		
		this.publishDate = publishDate;
	}
	
	public synchronized void setServiceConditionID(int serviceConditionID) {
		
		this.serviceConditionID = serviceConditionID;
	}
	
	public synchronized void setVersion(int version) {
		
		this.version = version;
	}		
}
