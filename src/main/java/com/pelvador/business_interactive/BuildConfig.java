package com.pelvador.business_interactive;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.pelvador.business_interactive";
  public static final String BUILD_TYPE = "release";
  public static final int VH_VERSION_CODE = 62911;
  public static final String VH_VERSION_NAME = "6.29.1";
}
