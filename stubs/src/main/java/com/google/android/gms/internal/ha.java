package com.google.android.gms.internal;

import android.os.Parcelable;

import com.google.android.gms.plus.a.a.a_2;

/**
 * Stand-in for Play services Plus' PersonEntity (obfuscated name, client library not served); a type only, nothing
 * here creates or reads one.
 */
public abstract class ha implements a_2, Parcelable {
	public static final Parcelable.Creator<ha> CREATOR = null;
}
