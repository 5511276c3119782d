package com.google.android.gms.common;

/** Stand-in for this build's obfuscated ConnectionResult (Play services client library, not served); a type only. */
public abstract class c {
}
