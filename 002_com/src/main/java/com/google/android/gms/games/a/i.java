/*
 * Entry read by m: rank, display rank, display score, raw score, timestamp, display name, two
 * image URIs, player and tag, plus buffer copies of three texts.
 */
package com.google.android.gms.games.a;

import android.database.CharArrayBuffer;
import android.net.Uri;

import com.google.android.gms.games.Player;

public interface i extends com.google.android.gms.common.data.j<i> {
    public static final int bkJ = -1;

    void i(CharArrayBuffer dataOut);

    void g(CharArrayBuffer dataOut);

    void h(CharArrayBuffer dataOut);

    String Ua();

    String TW();

    String TX();

    Uri Uc();

    Uri Ub();

    long TV();

    long TY();

    Player Ud();

    String Ue();

    long TZ();
}
