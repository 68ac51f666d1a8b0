/*
 * Holds the C2D_MESSAGE permission name as a compile-time constant.
 */
package com.telvator.fbecgoogfull;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.telvator.bfglib.permission.C2D_MESSAGE";
    }
}
