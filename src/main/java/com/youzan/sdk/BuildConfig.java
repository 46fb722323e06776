package com.youzan.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.youzan.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 34;
  public static final String VERSION_NAME = "2.0.4";
}
