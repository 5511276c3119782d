package com.google.android.gms.internal;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.common.api.g;

/**
 * Stand-in for Play services' Panorama client (obfuscated name, client library not served). Nothing in the program
 * calls it; bodies are the simplest that compile, since the Play services app they would talk to is not here.
 */
public final class ak extends GmsClient {
	public ak(Context context, com.google.android.gms.common.d.a_2 connectionCallbacks, com.google.android.gms.common.d.b connectionFailedListener) {
	}

	public ak(Context context, com.google.android.gms.common.api.b.b_2 connectionCallbacks, com.google.android.gms.common.api.b.a_2 connectionFailedListener) {
	}

	/** Asks for the viewer intent of a panorama. */
	public void a(g.b<com.google.android.gms.c.b.a_2> callback, Uri uri, boolean grantAccess) {
	}
}
