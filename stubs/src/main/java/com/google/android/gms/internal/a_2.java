package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.AppEventListener;

/**
 * Stand-in for Play services ads' internal interstitial ad (obfuscated name, not served); ad services are not
 * rebuilt. Nothing in the program calls it; bodies are the simplest that compile, since the Play services app they
 * would talk to is not here.
 */
public final class a_2 {
	public a_2(Context context) {
	}

	public com.google.android.gms.ads.a_2 a() {
		return null;
	}

	public void a(com.google.android.gms.ads.a_2 listener) {
	}

	public void a(c request) {
	}

	public void a(AppEventListener listener) {
	}

	public void a(String adUnitId) {
	}

	public String b() {
		return null;
	}

	public AppEventListener c() {
		return null;
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
