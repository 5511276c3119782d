package com.google.android.gms.games.a;

/**
 * Stand-in for Play services Games' a leaderboard score result type (obfuscated name, client library not served); a
 * type only.
 */
public abstract class c {
}
