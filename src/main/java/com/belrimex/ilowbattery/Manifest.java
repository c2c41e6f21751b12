/*
 * Holds a custom permission name as a constant for code to reference.
 */
package com.belrimex.ilowbattery;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.belrimex.ilowbattery.full.permission.C2D_MESSAGE";
    }
}
