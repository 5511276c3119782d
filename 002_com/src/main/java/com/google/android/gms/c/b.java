/*
 * Static holder for a d built from a c instance, plus two result interfaces.
 */
package com.google.android.gms.c;

import android.content.Intent;

import com.google.android.gms.common.api.d;
import com.google.android.gms.common.api.e;
import com.google.android.gms.internal.ak;

public final class b {
    public static final d aoQ;
    static final d.b<ak> aoO;

    static {
        // Assigned first because aoQ is built from it.
        aoO = new c();
        aoQ = new d(aoO);
    }

    public interface b_2 extends b.a_2 {

    }

    public interface a_2 extends e {
        Intent Zx();
    }
}
