package com.google.android.gms.common.api;

/** Stand-in for Play services' Status (client library, not served); a type only, nothing here creates one. */
public abstract class Status {
	public abstract int getStatusCode();

	/** The status as a connection result. */
	public abstract com.google.android.gms.common.c ZI();
}
