package com.ad4screen.sdk.sdk_android_plugin_firebase_cloud_messaging;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ad4screen.sdk.sdk_android_plugin_firebase_cloud_messaging";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "3.0.0";
  public static final String ENV = "production";
  public static final String GIT_COMMIT_NUMBER = "d0f057d0";
}
