/*
 * Read-only entry with int, boolean, long and String getters. Its constants form three groups: two
 * values 0 and 1, four values 0 to 3, and three equal to -1.
 */
package com.google.android.gms.games.a;

public interface h extends com.google.android.gms.common.data.j<h> {
    public static final int aWS = 0;
    public static final int aWT = 1;
    public static final int aWU = 0;
    public static final int aWV = 1;
    public static final int aWW = 2;
    public static final int aWX = 3;
    public static final int aWY = -1;
    public static final int aWZ = -1;
    public static final int aXa = -1;

    int OM();

    int ON();

    boolean OO();

    long OP();

    String OQ();

    long OR();

    String OS();

    String OT();

    long OU();

    String OV();

    String OW();

    String OX();
}
