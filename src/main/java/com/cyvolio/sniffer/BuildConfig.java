package com.cyvolio.sniffer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyvolio.sniffer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String SNIFF_PROXY_CLASS = "com.cyvolio.timealbum.resourcesearch.sniffer.SniffProxyImpl";
  public static final String CHANNEL = "thunder";
  public static final boolean THIRD = Boolean.parseBoolean("false");
  public static final String SERVER_URL = "http://configs.sniffer.example/android_sniff-product.json";
}
