package com.valdano.cartoonnetworkanythingla;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valdano.cartoonnetworkanythingla";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "defaultEsp";
  public static final int VERSION_CODE = 2018100115;
  public static final String VERSION_NAME = "3.0.1";
}
