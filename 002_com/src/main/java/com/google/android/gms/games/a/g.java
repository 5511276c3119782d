/*
 * Callback that receives an int code together with a b buffer.
 */
package com.google.android.gms.games.a;

public interface g {
    void a(int code, b buffer);
}
