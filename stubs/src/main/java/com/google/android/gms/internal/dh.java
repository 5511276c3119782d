package com.google.android.gms.internal;

import java.util.Collection;

/** Stand-in for Play services' ClientSettings (obfuscated name, client library not served); a type only. */
public abstract class dh {
	/** The account name. */
	public abstract String lf();

	/** The scopes. */
	public abstract Collection<String> lg();
}
