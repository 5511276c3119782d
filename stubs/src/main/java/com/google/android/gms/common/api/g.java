package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' PendingResult (obfuscated name, client library not served): its result callback {@code
 * b}.
 */
public interface g {
	interface b<R> {
		void aq(R result);
	}
}
