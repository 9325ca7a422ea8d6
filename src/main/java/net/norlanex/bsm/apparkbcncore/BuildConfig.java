package net.norlanex.bsm.apparkbcncore;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  /**
   * @deprecated Use {@link #LIBRARY_PACKAGE_NAME} instead
   */
  @Deprecated
  public static final String APPLICATION_ID = "net.norlanex.bsm.apparkbcncore";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jenkins";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "1.3.0";
  public static final String LIBRARY_PACKAGE_NAME = "net.norlanex.bsm.apparkbcncore";
}
