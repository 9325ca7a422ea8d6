package net.norlanex.bsm.bo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Class to hold and manipulate parking configurations
 * of the current session
 */
public class ParkingConfigurations implements Serializable {

	/**
	 * Serial id
	 */
	private static final long serialVersionUID = 1964057596016682422L;

	/**
	 * List of parking configurations
	 */
	public ArrayList<ParkingConfiguration> parkingConfigurations;

	/**
	 * Class constructor
	 */
	public ParkingConfigurations() {
		// Starts empty so the lookup returns null instead of failing.
		parkingConfigurations = new ArrayList<>();
	}

	/**
	 * Gets a parking configuration
	 *
	 * @param sectionId Zone id
	 * @return Parking configuration or null if not found
	 */
	public ParkingConfiguration getParkingConfiguration(int sectionId)
	{
		// Returns the first configuration whose section id matches; duplicates after it are never
		// returned.
		for (ParkingConfiguration pc : parkingConfigurations) {
			if(pc.getSectionID() == sectionId) {
				return pc;
			}
		}
		return null;
	}

	public ArrayList<ParkingConfiguration> getParkingConfigurations() {
		// Returns the live list, so callers' changes affect this object.
		return parkingConfigurations;
	}

	public void setParkingConfigurations(ArrayList<ParkingConfiguration> parkingConfigurations) {
		this.parkingConfigurations = parkingConfigurations;
	}
}
