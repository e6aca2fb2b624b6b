package com.elnobex.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Derived from the application id, so it changes whenever that id changes.
         */
        public static final String C2D_MESSAGE="it.pgmobapp.acdded97cf7f88995ba1286f12dde8d9e.permission.C2D_MESSAGE";
    }
}
