package com.google.android.gms.ads;

/** Stand-in for Play services ads' AdListener (obfuscated name, not served); used as a type only. */
public abstract class a_2 {
}
