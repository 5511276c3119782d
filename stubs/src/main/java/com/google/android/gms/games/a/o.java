package com.google.android.gms.games.a;

import android.database.CharArrayBuffer;
import android.net.Uri;

import com.google.android.gms.common.data.DataHolder;

import java.util.ArrayList;

/**
 * Stand-in for Play services Games' LeaderboardRef (obfuscated name, client library not served). Nothing in the
 * program calls it; bodies are the simplest that compile, since the Play services app they would talk to is not
 * here.
 */
public final class o implements d {
	public o(DataHolder dataHolder, int rowIndex, int numChildren) {
	}

	@Override
	public void a(CharArrayBuffer dataOut) {
	}

	@Override
	public String getDisplayName() {
		return null;
	}

	@Override
	public Uri sz() {
		return null;
	}

	@Override
	public String uS() {
		return null;
	}

	@Override
	public int xl() {
		return 0;
	}

	@Override
	public ArrayList<h> xm() {
		return null;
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
