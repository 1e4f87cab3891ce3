package com.talnemex.velcom;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talnemex.velcom";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "api21AppLeanbackProd";
  public static final int VERSION_CODE = 20720;
  public static final String VERSION_NAME = "@string/app_core_version";
  // Fields from product flavor: api21
  public static final String FLAVOR_api = "api21";
  // Fields from product flavor: leanback
  public static final String FLAVOR_client = "leanback";
  // Fields from product flavor: prod
  public static final String FLAVOR_environment = "prod";
  // Fields from product flavor: app
  public static final String FLAVOR_type = "app";
}
