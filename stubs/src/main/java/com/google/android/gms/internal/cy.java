package com.google.android.gms.internal;

/** Stand-in for Play services' Asserts (obfuscated name, client library not served). */
public final class cy {
	private cy() {
	}

	/** Asserts that the object is not null. */
	public static void G(Object object) {
		if (object == null) {
			throw new IllegalArgumentException("null reference");
		}
	}
}
