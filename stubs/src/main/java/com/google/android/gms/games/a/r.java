package com.google.android.gms.games.a;

/**
 * Stand-in for Play services Games' LeaderboardScoreBuffer (obfuscated name, client library not served); a type
 * only.
 */
public abstract class r {
}
