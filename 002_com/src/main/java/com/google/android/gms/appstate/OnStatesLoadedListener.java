package com.google.android.gms.appstate;

/**
 * Listener to be used with async method call in {@link AppStateClient}
 */
public interface OnStatesLoadedListener {
	/**
	 * Callback when {@link AppStateClient#loadAllStates(OnStatesLoadedListener)} is completed.
	 * @param statusCode the detailed status code
	 * @param allStates states that have been loaded
	 */
	public void onStatesLoaded(int statusCode, StateBuffer allStates);
}
