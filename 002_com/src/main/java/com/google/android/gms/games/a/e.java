/*
 * Groups four result types, each with one getter for its payload: d yields a b buffer, a_2 an a_2,
 * c both a d and an r, and b an i.
 */
package com.google.android.gms.games.a;

public interface e {

    public interface d extends com.google.android.gms.common.api.c, com.google.android.gms.common.api.e {
        com.google.android.gms.games.a.b yj();
    }

    public interface a_2 extends com.google.android.gms.common.api.c, com.google.android.gms.common.api.e {
        com.google.android.gms.games.a.a_2 yf();
    }

    public interface c extends com.google.android.gms.common.api.c, com.google.android.gms.common.api.e {
        com.google.android.gms.games.a.d yh();

        r yi();
    }

    public interface b extends com.google.android.gms.common.api.e {
        i yg();
    }
}
