package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Scope (obfuscated name, client library not served). Nothing in the program calls it;
 * bodies are the simplest that compile, since the Play services app they would talk to is not here.
 */
public final class a_2 {
	public a_2(String scopeUri) {
	}
}
