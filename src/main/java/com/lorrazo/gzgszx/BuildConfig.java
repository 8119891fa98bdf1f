package com.lorrazo.gzgszx;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.lorrazo.gzgszx";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "_release";
    public static final int VERSION_CODE = 103;
    public static final String VERSION_NAME = "1.0";
    public static final String API_HOST = "https://www.bookapp.example/";
    public static final boolean USE_TEST = false;
}
