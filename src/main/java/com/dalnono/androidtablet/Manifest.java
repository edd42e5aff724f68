/*
 * Holds the custom permission name string used by the app.
 */
package com.dalnono.androidtablet;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalnono.androidtablet.download.permission.C2D_MESSAGE";
    }

}
