package com.mileren.kim.client;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mileren.kim.client";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pocoyo";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from product flavor: pocoyo
  public static final String appId = "com.pocoyo.house";
  public static final String url = "market://details?id=com.pocoyo.house";
}
