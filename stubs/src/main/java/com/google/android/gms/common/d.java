package com.google.android.gms.common;

/**
 * Stand-in for this build's obfuscated GooglePlayServicesClient (Play services client library, not served), with its
 * connection-callbacks ({@code a_2}) and connection-failed ({@code b}) listener types.
 */
public interface d {
	void a(a_2 listener);

	void a(b listener);

	boolean b(a_2 listener);

	boolean b(b listener);

	void c(a_2 listener);

	void c(b listener);

	void connect();

	void disconnect();

	boolean isConnected();

	boolean isConnecting();

	interface a_2 {
	}

	interface b {
	}
}
