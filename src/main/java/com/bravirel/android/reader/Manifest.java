/*
 * Holds the name of the app's cloud-to-device messaging permission.
 */
package com.bravirel.android.reader;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.bravirel.android.reader.permission.C2D_MESSAGE";
    }
}
