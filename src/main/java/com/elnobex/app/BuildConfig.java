package com.elnobex.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "it.pgmobapp.acdded97cf7f88995ba1286f12dde8d9e";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "seat";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "4";
}
