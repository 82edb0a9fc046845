package com.torsarex.app.haoke;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Custom permission name, prefixed with the app package.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.torsarex.app.haoke.permission.C2D_MESSAGE";
    }
}
