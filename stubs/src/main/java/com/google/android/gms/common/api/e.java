package com.google.android.gms.common.api;

/** Stand-in for Play services' Result (obfuscated name, client library not served): its status. */
public interface e {
	Status pP();
}
