package net.norlanex.bsm.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * List of account activities
 */
public class AccountActivitiesList implements Serializable {

	/**
	 * Serial id
	 */
	private static final long serialVersionUID = 2523644708565569550L;

	/**
	 * List of activities
	 */
	public List<AccountActivity> mActivities = new ArrayList<>();

	/**
	 * Gets the list of activities avaialble
	 * @return List of activities
	 */
	public List<AccountActivity> getActivities() {
		// Returns the live list, so callers' changes affect this object.
		return mActivities;
	}

	/**
	 * Sets the list of activities avaialble
	 * @param activities List of activities
	 */
	public void setActivities(List<AccountActivity> activities) {
		// Replaces the list by reference; passing null makes getActivities return null.
		this.mActivities = activities;
	}
}
