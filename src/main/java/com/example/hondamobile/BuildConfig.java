package com.example.hondamobile;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.hondamobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hondamobile";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "20260324.1 ba95b16d41d8ba368bf1e80dc92507e5 dvi 24/03/2026";
  public static final String APP_NAME_BUILD = "HONDA";
  public static final String APP_SECRET = "YOUR_APP_SECRET";
  public static final String OUTPUT_NAME = "HondaMobile.apk";
}
