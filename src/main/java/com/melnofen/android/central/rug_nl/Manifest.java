/*
 * Holds the package-qualified name of one custom permission as a string constant.
 */
package com.melnofen.android.central.rug_nl;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.melnofen.android.central.rug_nl.permission.MAPS_RECEIVE";
    }
}
