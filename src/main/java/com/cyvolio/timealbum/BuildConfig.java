package com.cyvolio.timealbum;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyvolio.timealbum";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qq";
  public static final int VERSION_CODE = 2019;
  public static final String VERSION_NAME = "1.2.3";
  // Fields from build type: release
  public static final int EXOPACKAGE_FLAGS = 0;
}
