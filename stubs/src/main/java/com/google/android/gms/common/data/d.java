package com.google.android.gms.common.data;

import android.os.Parcelable;

/**
 * Stand-in for Play services' DataBufferSafeParcelable (obfuscated name, client library not served). Nothing in the
 * program calls it; bodies are the simplest that compile, since the Play services app they would talk to is not
 * here.
 */
public class d<T> {
	public d(DataHolder dataHolder, Parcelable.Creator<T> creator) {
	}

	public T iM(int position) {
		return null;
	}
}
