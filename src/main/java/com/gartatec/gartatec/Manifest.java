/*
 * Holds the fully qualified name of the app's KUBI_MESSAGE permission.
 */
package com.gartatec.gartatec;

public final class Manifest {
    public static final class permission {
        public static final String KUBI_MESSAGE = "com.gartatec.gartatec.permission.KUBI_MESSAGE";
    }
}
