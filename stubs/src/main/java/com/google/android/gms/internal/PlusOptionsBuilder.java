package com.google.android.gms.internal;

import android.content.Context;

/**
 * Stand-in for Play services Plus' options builder (client library, not served). Nothing in the program calls it;
 * bodies are the simplest that compile, since the Play services app they would talk to is not here.
 */
public final class PlusOptionsBuilder {
	public PlusOptionsBuilder(Context context) {
	}

	public void setScopes(String... scopes) {
	}

	public void setActions(String... actions) {
	}

	public void clearScopes() {
	}

	public void setAccountName(String accountName) {
	}

	/** The options for PlusClientImpl. */
	public Object build() {
		return null;
	}
}
