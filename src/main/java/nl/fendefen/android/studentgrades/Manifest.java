/*
 * Holds the custom permission name used for cloud-to-device messages.
 */
package nl.fendefen.android.studentgrades;

public final class Manifest {
    public static final class permission { 
        public static final String C2D_MESSAGE="nl.fendefen.android.studentgrades.permission.C2D_MESSAGE";
    }
}
