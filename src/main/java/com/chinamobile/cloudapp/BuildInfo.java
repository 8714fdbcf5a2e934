package com.chinamobile.cloudapp;

/**
 * Constants fixed for this release build; VERSION_NAME ends with VERSION_CODE, 1226.
 */
public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.chinamobile.cloudapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavors_tengxuyingyongbao_60105108";
  public static final int VERSION_CODE = 1226;
  public static final String VERSION_NAME = "3.2.0.1226";
  public static final boolean DEBUG_LOGGING = false;
}
