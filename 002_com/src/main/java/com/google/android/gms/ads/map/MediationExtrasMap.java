package com.google.android.gms.ads.map;

import com.google.ads.mediation.b_2;

import java.util.HashMap;

/**
 * A <code>MediationExtrasMap</code> that maps {@link String} keys to objects.
 */
public final class MediationExtrasMap implements b_2 {
	/**
	 * A HashMap accepts null keys and null values, so getExtra returning null cannot tell a
	 * missing key from a stored null.
	 */
	private final HashMap<String, Object> extras = new HashMap<String, Object>();

	/**
	 * Returns the value mapped by the given <code>key</code>, or null if not present.
	 * 
	 * @param key the key pointing to the value to be returned
	 * @return the value mapped by <code>key</code>, or null if not present
	 */
	public Object getExtra(String key) {
		return extras.get(key);
	}

	/**
	 * Inserts a value that may be of any type into the mapping of this <code>MediationExtrasMap</code>.
	 * 
	 * @param key the key to be used to fetch the value
	 * @param value a value that may be of any type
	 */
	public void putExtra(String key, Object value) {
		// Putting an existing key replaces the old value.
		extras.put(key, value);
	}
}
