package com.syroren.blocksmustfall;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syroren.blocksmustfall";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 704;
  public static final String VERSION_NAME = "0.7.4";
}
