package com.google.android.gms.appstate;

/**
 * Listener to be used with async method call in {@link AppStateClient}
 */
public interface OnCompleteListener {
	/**
	 * Callback when the method call is completed.
	 */
	public void onComplete();
}
