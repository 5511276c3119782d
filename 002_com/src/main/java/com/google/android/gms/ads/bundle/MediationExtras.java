package com.google.android.gms.ads.bundle;

import android.os.Bundle;

import com.google.ads.mediation.b_2;

/**
 * Mediation extras class that wraps the bundle provided by the developer.
 */
public final class MediationExtras implements b_2 {
	private final Bundle extras;

	/**
	 * Wraps a copy of the supplied bundle.
	 * 
	 * @param extras the bundle to wrap (by copy)
	 */
	public MediationExtras(Bundle extras) {
		// Copying protects against later changes to the caller's bundle; a null input stays null.
		this.extras = extras != null ? new Bundle(extras) : null;
	}

	/**
	 * Gets a copy of the bundle passed into <code>MediationExtras</code>.
	 */
	public Bundle getExtras() {
		// Returns the stored copy itself, so changes through this reference affect this object.
		return extras;
	}
}
