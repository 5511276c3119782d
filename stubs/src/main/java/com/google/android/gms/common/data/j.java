package com.google.android.gms.common.data;

/**
 * Stand-in for Play services' Freezable (obfuscated name, client library not served): data-valid check and frozen
 * copy.
 */
public interface j<T> {
	boolean ci();

	Object cj();
}
