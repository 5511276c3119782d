package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.internal.dh;

/**
 * Stand-in for Play services' Api (obfuscated name, client library not served): an API made of a client builder
 * ({@code b}) and scopes; {@code a_2} is the client type. Nothing in the program calls it; bodies are the simplest
 * that compile, since the Play services app they would talk to is not here.
 */
public final class d {
	public d(b<?> clientBuilder, com.google.android.gms.common.api.a_2... scopes) {
	}

	public interface a_2 {
	}

	public interface b<T extends a_2> {
		T b(Context context, dh clientSettings, com.google.android.gms.common.api.b.e options,
				com.google.android.gms.common.api.b.b_2 connectionCallbacks, com.google.android.gms.common.api.b.a_2 connectionFailedListener);

		int getPriority();
	}
}
