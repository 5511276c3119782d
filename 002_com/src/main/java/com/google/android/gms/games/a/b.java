package com.google.android.gms.games.a;

import com.google.android.gms.common.data.DataHolder;

/**
 * Buffer over a DataHolder whose rows are keyed by the column named in pX and exposed as d
 * entries.
 */
public final class b extends com.google.android.gms.common.data.e {
    public b(DataHolder dataHolder) {
        super(dataHolder);
    }

    @Override
    protected String pX() {
        return "external_leaderboard_id";
    }

    /**
     * Each row is wrapped as an o over the shared holder, so the result reads live data rather
     * than a copy.
     */
    protected d s(int rowIndex, int numChildren) {
        return new o(this.uO, rowIndex, numChildren);
    }

    // Untyped entry point that hands out the typed rows built by s
    @Override
    protected Object t(int rowIndex, int numChildren) {
        return s(rowIndex, numChildren);
    }
}
