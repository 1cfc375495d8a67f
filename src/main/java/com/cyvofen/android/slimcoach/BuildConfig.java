package com.cyvofen.android.slimcoach;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyvofen.android.slimcoach";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "taobaozhushou";
  public static final int VERSION_CODE = 112;
  public static final String VERSION_NAME = "6.9.12";
  public static final int BUILD_NUMBER = 235;
  public static final boolean ENABLE_ANALYTICS = false;
}
