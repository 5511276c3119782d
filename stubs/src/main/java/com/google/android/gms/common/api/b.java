package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' GoogleApiClient (obfuscated name, client library not served): its API-options
 * ({@code e}), connection-callbacks ({@code b_2}) and connection-failed ({@code a_2}) types.
 */
public interface b {
	interface e {
	}

	interface b_2 {
	}

	interface a_2 {
	}
}
