package com.obvanix.tw.phoenix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obvanix.tw.phoenix";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 4214;
  public static final String VERSION_NAME = "0.0.4214";
}
