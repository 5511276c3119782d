package com.google.android.gms.internal;

import android.database.CharArrayBuffer;

/**
 * Stand-in for a Play services data helper (obfuscated name, client library not served): copies a string into a
 * CharArrayBuffer.
 */
public final class aR {
	private aR() {
	}

	public static void a(String value, CharArrayBuffer buffer) {
		if (buffer.data == null || buffer.data.length < value.length()) {
			buffer.data = value.toCharArray();
		} else {
			value.getChars(0, value.length(), buffer.data, 0);
		}
		buffer.sizeCopied = value.length();
	}
}
