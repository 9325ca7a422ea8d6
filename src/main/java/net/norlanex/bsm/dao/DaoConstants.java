/*
 * Holds one shared string constant for DAO code to reference.
 */
package net.norlanex.bsm.dao;

public class DaoConstants {
	public static final String HEADER_MOBILE_CONTEXT = "mobileContext";
}
