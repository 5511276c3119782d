package com.google.android.gms.internal;

/**
 * Stand-in for the client base of Play services (client library, not served) that the App State ({@link cu}) and
 * Panorama ({@link ak}) clients share: the listener and connection members. Nothing in the program calls it; bodies
 * are the simplest that compile, since the Play services app they would talk to is not here.
 */
public abstract class GmsClient implements com.google.android.gms.common.api.d.a_2, com.google.android.gms.common.d {
	@Override
	public void a(com.google.android.gms.common.d.a_2 listener) {
	}

	@Override
	public void a(com.google.android.gms.common.d.b listener) {
	}

	@Override
	public boolean b(com.google.android.gms.common.d.a_2 listener) {
		return false;
	}

	@Override
	public boolean b(com.google.android.gms.common.d.b listener) {
		return false;
	}

	@Override
	public void c(com.google.android.gms.common.d.a_2 listener) {
	}

	@Override
	public void c(com.google.android.gms.common.d.b listener) {
	}

	@Override
	public void connect() {
	}

	@Override
	public void disconnect() {
	}

	@Override
	public boolean isConnected() {
		return false;
	}

	@Override
	public boolean isConnecting() {
		return false;
	}
}
