package com.google.android.gms.internal;

import java.util.Arrays;
import java.util.Objects;

/**
 * Stand-in for Play services' Objects helper (obfuscated name, client library not served): equals, hash and
 * toString.
 */
public final class ck {
	private ck() {
	}

	public static boolean equal(Object a, Object b) {
		return Objects.equals(a, b);
	}

	public static int hashCode(Object... objects) {
		return Arrays.hashCode(objects);
	}

	/** A toString builder for the object: {@code Name{key=value, ...}}. */
	public static a C(Object object) {
		return new a(object);
	}

	public static final class a {
		private final StringBuilder text;
		private int count;

		a(Object object) {
			text = new StringBuilder(object.getClass().getSimpleName()).append('{');
		}

		public a b(String name, Object value) {
			text.append(count++ > 0 ? ", " : "").append(name).append('=').append(value);
			return this;
		}

		@Override
		public String toString() {
			return text.toString() + '}';
		}
	}
}
