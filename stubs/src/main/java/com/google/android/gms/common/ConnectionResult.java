package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (client library, not served): the status codes that
 * GcmUtils compares against and PlusClient's listeners carry.
 */
public final class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
