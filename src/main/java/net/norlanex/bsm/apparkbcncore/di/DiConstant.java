package net.norlanex.bsm.apparkbcncore.di;

/**
 * Defined constants to be used to build dependencies in the project
 */

public class DiConstant {

    /**
     * Names used to tell apart String dependencies holding base URLs.
     */
    public static final String SIU_BASE_URL_NAME = "BaseUrl";
    public static final String SIU_BASE_URL_NAME_CONFIGURATIONS = "BaseUrlSiuConfigurations";

}
