package com.renririx.vpn;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renririx.vpn";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.21.0";
  public static final int VERSION_CODE = 50;
}
