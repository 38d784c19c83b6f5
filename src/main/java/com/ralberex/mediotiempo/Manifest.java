/*
 * Declares the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.ralberex.mediotiempo;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.ralberex.mediotiempo.permission.C2D_MESSAGE";
    }
}
