package com.google.android.gms.appstate;

/**
 * Listener to be used with async method call in {@link AppStateClient}
 */
public interface OnStateDeletedListener {
	/**
	 * Callback when {@link AppStateClient#deleteState(OnStateDeletedListener, int)} is completed.
	 * @param statusCode the detailed code for the deletion result
	 * @param stateKey the key for the data to be deleted
	 */
	public void onStateDeleted(int statusCode, int stateKey);
}
