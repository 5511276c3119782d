/*
 * Wraps a Bundle and substitutes a new empty one for null, so acY never returns null.
 */
package com.google.android.gms.games.a;

import android.os.Bundle;

public final class n {
    private final Bundle bundle;

    public n(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public Bundle acY() {
        return this.bundle;
    }
}
