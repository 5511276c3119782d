/*
 * Callback that receives an int code, one d and an r.
 */
package com.google.android.gms.games.a;

public interface f {
    void a(int code, d leaderboard, r data);
}
