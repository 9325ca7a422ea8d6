package net.norlanex.bsm.app;

/**
 * Application constants
 *
 */
public class BSMConstants {

    //Public constants
    public static final String STORE_MOBILE_CONTEXT_ENTRY = "mobileContext";
}
