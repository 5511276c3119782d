package com.google.android.gms.internal;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.ads.search.SearchAdRequest;

import java.util.Date;
import java.util.Set;

/**
 * Stand-in for Play services ads' internal ad request and its builder (obfuscated names, not served); ad services
 * are not rebuilt. Nothing in the program calls it; bodies are the simplest that compile, since the Play services
 * app they would talk to is not here.
 */
public final class c {
	/** The documented AdRequest.DEVICE_ID_EMULATOR. */
	public static final String D = "B3EEABB8EE11C2BE770B684D95219ECB";

	public c(a_2 builder) {
	}

	public c(a_2 builder, SearchAdRequest searchAdRequest) {
	}

	public <T extends com.google.android.gms.ads.b.a_2> T a(Class<T> network) {
		return null;
	}

	public boolean a(Context context) {
		return false;
	}

	public Date k() {
		return null;
	}

	public int l() {
		return 0;
	}

	public Set<String> m() {
		return null;
	}

	public Location n() {
		return null;
	}

	public boolean o() {
		return false;
	}

	public String p() {
		return null;
	}

	public static final class a_2 {
		public void a(com.google.android.gms.ads.b.a_2 extras) {
		}

		public void b(Location location) {
		}

		public void bC(boolean manualImpressions) {
		}

		public void bD(boolean childDirected) {
		}

		public void hi(int gender) {
		}

		public void iG(String keyword) {
		}

		public void iH(String testDevice) {
		}

		public void iI(String publisherProvidedId) {
		}

		public void m(Date birthday) {
		}
	}
}
