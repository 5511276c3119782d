package com.google.android.gms.common.api;

/** Stand-in for Play services' Releasable result marker (obfuscated name, client library not served). */
public interface c {
}
