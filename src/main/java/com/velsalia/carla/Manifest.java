/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.velsalia.carla;

public final class Manifest {
    public static final class permission {
        public final static String C2D_MESSAGE="com.velsalia.carla.permission.C2D_MESSAGE";
    }
}
