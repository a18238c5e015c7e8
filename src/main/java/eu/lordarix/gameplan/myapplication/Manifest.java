/*
 * Holds a single permission name string in a nested constant class.
 */
package eu.lordarix.gameplan.myapplication;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "eu.lordarix.gameplan.permission.C2D_MESSAGE";
    }
}
