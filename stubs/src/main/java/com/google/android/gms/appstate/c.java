package com.google.android.gms.appstate;

import com.google.android.gms.common.data.DataHolder;

/**
 * Stand-in for Play services App State's StateRef (obfuscated name, client library not served). Nothing in the
 * program calls it; bodies are the simplest that compile, since the Play services app they would talk to is not
 * here.
 */
public final class c implements StateItem {
	public c(DataHolder dataHolder, int row) {
	}

	@Override
	public String getLocalVersion() {
		return null;
	}

	@Override
	public byte[] getLocalData() {
		return null;
	}

	@Override
	public boolean hasConflict() {
		return false;
	}

	@Override
	public String getConflictVersion() {
		return null;
	}

	@Override
	public byte[] getConflictData() {
		return null;
	}

	@Override
	public int getKey() {
		return 0;
	}

	@Override
	public boolean ci() {
		return false;
	}

	@Override
	public Object cj() {
		return null;
	}
}
