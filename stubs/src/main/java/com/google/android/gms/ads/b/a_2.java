package com.google.android.gms.ads.b;

/** Stand-in for Play services ads' NetworkExtras marker (obfuscated name, not served). */
public interface a_2 {
}
