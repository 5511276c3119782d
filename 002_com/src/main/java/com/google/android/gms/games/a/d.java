/*
 * Read-only record giving a display name, which a(CharArrayBuffer) also copies into a buffer, a
 * Uri, a String, an int and a list of h.
 */
package com.google.android.gms.games.a;

import android.database.CharArrayBuffer;
import android.net.Uri;

import java.util.ArrayList;

public interface d extends com.google.android.gms.common.data.j<d> {
    public static final int adB = 0;
    public static final int adC = 1;

    void a(CharArrayBuffer dataOut);

    String getDisplayName();

    Uri sz();

    String uS();

    int xl();

    ArrayList<h> xm();
}
