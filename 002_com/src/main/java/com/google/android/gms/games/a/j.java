/*
 * Callback that is handed an int code and a c value.
 */
package com.google.android.gms.games.a;

public interface j {
    void a(int code, c data);
}
