package com.google.android.gms.games.a;

/** Stand-in for Play services Games' ScoreSubmissionData (obfuscated name, client library not served); a type only. */
public abstract class a_2 {
}
