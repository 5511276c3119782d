package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.appstate.AppState;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.g;

/**
 * Stand-in for Play services' App State client (obfuscated name, client library not served). Nothing in the program
 * calls it; bodies are the simplest that compile, since the Play services app they would talk to is not here.
 */
public final class cu extends GmsClient {
	public cu(Context context, com.google.android.gms.common.d.a_2 connectionCallbacks, com.google.android.gms.common.d.b connectionFailedListener,
			String accountName, String[] scopes) {
	}

	public cu(Context context, com.google.android.gms.common.api.b.b_2 connectionCallbacks, com.google.android.gms.common.api.b.a_2 connectionFailedListener,
			String accountName, String[] scopes) {
	}

	/** Deletes all states. */
	public void b(g.b<Status> callback) {
	}

	/** Loads one state. */
	public void b(g.b<AppState.StateLoadResult> callback, int stateKey) {
	}

	/** Resolves a conflict. */
	public void a(g.b<AppState.StateLoadResult> callback, int stateKey, String resolvedVersion, byte[] resolvedData) {
	}

	/** Writes a state. */
	public void a(g.b<AppState.StateLoadResult> callback, int stateKey, byte[] data) {
	}

	/** Loads all states. */
	public void d(g.b<AppState.StatesResult> callback) {
	}

	/** Deletes one state. */
	public void a(g.b<AppState.UpdateResult> callback, int stateKey) {
	}

	/** The maximum number of state keys. */
	public int kV() {
		return 0;
	}

	/** The maximum size of a state. */
	public int kW() {
		return 0;
	}
}
