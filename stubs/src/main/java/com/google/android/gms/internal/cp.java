package com.google.android.gms.internal;

import android.text.TextUtils;

/** Stand-in for Play services' Preconditions (obfuscated name, client library not served): argument checks. */
public final class cp {
	private cp() {
	}

	/** Checks that the string is not empty. */
	public static String D(String value) {
		if (TextUtils.isEmpty(value)) {
			throw new IllegalArgumentException("Given String is empty or null");
		}
		return value;
	}

	/** Checks that the reference is not null. */
	public static <T> T a(T reference, Object message) {
		if (reference == null) {
			throw new NullPointerException(String.valueOf(message));
		}
		return reference;
	}
}
